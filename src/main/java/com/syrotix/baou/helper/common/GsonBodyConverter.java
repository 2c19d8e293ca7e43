/*
 * Turns an OkHttp response body into a T by streaming its characters through the shared Gson from
 * GsonHolder, using the Type given to the constructor, and closes the response afterwards. A
 * response with no body gives null.
 */
package com.syrotix.baou.helper.common;

import com.lzy.okgo.convert.Converter;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.lang.reflect.Type;

public class GsonBodyConverter<T> implements Converter<T> {
    private Class<T> clazz;
    private Type type;

    public GsonBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T b(Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        Gson gson = GsonHolder.getInstance().getGson();
        // Parsing reads straight from the body's character stream rather than from a buffered
        // string, so the body is consumed once and cannot be read again.
        JsonReader jr = new JsonReader(body.charStream());
        T result = null;
        try {
            if (type != null) {
                result = gson.fromJson(jr, type);
            }
            if (clazz != null) {
                result = gson.fromJson(jr, clazz);
            }
        } finally {
            // The response is closed once its body stream has been read or parsing has failed.
            response.close();
        }
        return result;
    }

}
