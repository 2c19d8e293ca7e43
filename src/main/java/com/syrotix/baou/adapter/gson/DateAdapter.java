/*
 * Reads and writes java.sql.Date in the yyyy-mm-dd form that Date.valueOf parses and Date.toString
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
import java.sql.Date;

public class DateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return parse(json, typeOfT, context);
	}

	public Date parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		Date date = null;
		String value = json.getAsString();

		if(null != value && value.length() > 0) {
			// Text in any other shape throws IllegalArgumentException out of deserialize, while
			// empty text gives null.
			date = Date.valueOf(value);
		}

		return date;
	}

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		// The date is written as a JSON string, not as a number.
		return new JsonPrimitive(src.toString());
	}
}
