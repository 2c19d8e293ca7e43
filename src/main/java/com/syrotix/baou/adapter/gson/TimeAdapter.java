/*
 * Reads and writes java.sql.Time in the hh:mm:ss form that Time.valueOf parses and Time.toString
 * produces, so a written value reads back unchanged.
 */
package com.syrotix.baou.adapter.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Time;

public class TimeAdapter implements JsonDeserializer<Time>, JsonSerializer<Time> {

	@Override
	public Time deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return parse(json, typeOfT, context);
	}

	public Time parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		Time time = null;
		String value = json.getAsString();

		if(null != value && value.length() > 0) {
			// Time.valueOf requires hh:mm:ss, e.g. 08:05:00; other text throws
			// IllegalArgumentException, while empty text gives null.
			time = Time.valueOf(value);
		}

		return time;
	}

	@Override
	public JsonElement serialize(Time src, Type typeOfSrc, JsonSerializationContext context) {
		// The time is written as a JSON string, not as a number.
		return new JsonPrimitive(src.toString());
	}
}
