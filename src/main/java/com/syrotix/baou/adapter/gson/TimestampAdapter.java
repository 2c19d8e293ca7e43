/*
 * Converts Timestamp to and from text in yyyy-MM-dd HH:mm:ss form, using the device's default time
 * zone. Both directions return null on any exception instead of throwing. Milliseconds are not
 * written.
 */
package com.syrotix.baou.adapter.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampAdapter implements JsonDeserializer<Timestamp>, JsonSerializer<Timestamp> {


	@Override
	public Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return parse2(json, typeOfT, context);
	}

	public Timestamp parse2(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		Timestamp timestamp = null;
		try {
			String value = json.getAsString();
			if(null != value && value.length() > 0) {
				// A new formatter is made per call, so no SimpleDateFormat instance is shared
				// between threads.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// parse reads from the start and ignores any trailing text, so a fractional-second
				// suffix is dropped rather than rejected.
				Date date = sf.parse(value);
				timestamp = new Timestamp(date.getTime());
			}
		} catch (Exception e) {
			// Any failure, including text that does not match the pattern, gives null instead of
			// an error.
			return null;
		}

		return timestamp;
	}

	@Override
	public JsonElement serialize(Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
		try {
			// A null source is written as an empty string.
			String date="";
			if (src != null) {
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = sf.format(new Date(src.getTime()));
			}
			return new JsonPrimitive(date);
		} catch (Exception e) {
			return null;
		}
	}
}
