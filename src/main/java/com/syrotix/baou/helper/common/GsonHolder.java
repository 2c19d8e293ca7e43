/*
 * Supplies one application-wide Gson that writes null fields and uses the project's own adapters
 * for Integer, Long, BigDecimal and the java.sql Date, Time and Timestamp types. The two response
 * converters reach it through getInstance().getGson().
 */
package com.syrotix.baou.helper.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrotix.baou.adapter.gson.BigDecimalAdapter;
import com.syrotix.baou.adapter.gson.DateAdapter;
import com.syrotix.baou.adapter.gson.IntegerAdapter;
import com.syrotix.baou.adapter.gson.LongAdapter;
import com.syrotix.baou.adapter.gson.TimeAdapter;
import com.syrotix.baou.adapter.gson.TimestampAdapter;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class GsonHolder {

    /**
     * The nested class is loaded only when getInstance first runs, and that is when the single
     * GsonHolder is created.
     */
    private static class Holder {
        private static final GsonHolder instance = new GsonHolder();
    }

    public static GsonHolder getInstance() {
        return Holder.instance;
    }

    private Gson gson;

    public Gson getGson() {
        // The Gson is built on the first call, and the same instance is returned on every later
        // call.
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();
            gsonBuilder.registerTypeAdapter(Integer.class, new IntegerAdapter());
            gsonBuilder.registerTypeAdapter(Long.class, new LongAdapter());
            gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter());
            gsonBuilder.registerTypeAdapter(Time.class, new TimeAdapter());
            gsonBuilder.registerTypeAdapter(Timestamp.class, new TimestampAdapter());
            gsonBuilder.registerTypeAdapter(BigDecimal.class, new BigDecimalAdapter());

            gson = gsonBuilder.create();
        }
        return gson;
    }

}
