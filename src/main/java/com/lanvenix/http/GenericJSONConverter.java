package com.lanvenix.http;

import org.json.JSONTokener;

/** Converts loaded JSON text to what it holds: a JSONObject, JSONArray, String, number or Boolean. */
public class GenericJSONConverter implements IDataConverter<Object> {

	public static final GenericJSONConverter instance = new GenericJSONConverter();

	@Override
	public Object convert(Data data) throws Exception {
		return new JSONTokener(TextConverter.instance.convert(data)).nextValue();
	}
}
