/*
 * Reads a BigDecimal from the element's text and writes it back as a JSON string. Empty text
 * becomes zero rather than null.
 */
package com.syrotix.baou.adapter.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class BigDecimalAdapter implements JsonDeserializer<BigDecimal>, JsonSerializer<BigDecimal> {

	@Override
	public BigDecimal deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// Delegates to parse, which is public so it can also be called outside Gson.
		return parse(json, typeOfT, context);
	}

	public BigDecimal parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		BigDecimal bigDecimal = null;
		final String value = json.getAsString();

		if (null != value && value.length() > 0) {
			// Parsed from the text directly, so all digits and the scale are kept, e.g. "1.10" stays 1.10.
			// Non-numeric text throws NumberFormatException.
			bigDecimal = new BigDecimal(value.trim());
		}

		if (bigDecimal == null) {
			// Empty text yields zero, so a field read through this adapter never gets null from an
			// empty value.
			bigDecimal = new BigDecimal(0.0);
		}
		return bigDecimal;
	}

	@Override
	public JsonElement serialize(BigDecimal src, Type typeOfSrc, JsonSerializationContext context) {
		// Written as a string, and toString can use exponent form, e.g. a value parsed from 1E3 is
		// written as "1E+3".
		return new JsonPrimitive(src.toString());
	}
}
