/*
 * Reads a Long from a number or numeric string and maps empty text and the literal text null to a
 * null Long. Values are written back as strings.
 */
package com.syrotix.baou.adapter.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.syrotix.baou.helper.util.StringUtils;

import java.lang.reflect.Type;

public class LongAdapter implements JsonDeserializer<Long>, JsonSerializer<Long> {

	@Override
	public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return parse(json, typeOfT, context);
	}

	public Long parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		Long numberLong = null;
		final String str = json.getAsString();
		// The literal text null is treated like an empty value, so both give null instead of an
		// exception.
		if (StringUtils.isEmpty(str) || str.equals("null")) {
			return numberLong;
		}
		// Decimal or out-of-range text, such as 1.5, throws NumberFormatException.
		numberLong = Long.parseLong(str);
		return numberLong;
	}

	@Override
	public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
		// The value is written as a JSON string, e.g. 42 becomes "42".
		return new JsonPrimitive(src.toString());
	}
}
