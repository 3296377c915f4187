/*
 * Reads the body as a string and deserializes it with Gson into the class given at construction.
 */
package com.lanvenix.rei.model.converter;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import unnamed.Converter;
import unnamed.Payload;
import unnamed.StringConverter;

@Instrumented
public class GsonConverter<T> implements Converter<T> {

	Gson mGson = new Gson();
	private Class<T> mClass;
	
	public GsonConverter(Class<T> cls) {
		mClass = cls;
	}
	
	@Override
	public T convert(Payload payload) throws Exception {
		String json = StringConverter.STRING_CONVERTER.convert(payload);
		Gson gson = mGson;
		// While mGson holds a Gson the instanceof test is true, so parsing goes through the New
		// Relic GsonInstrumentation wrapper.
		return !(gson instanceof Gson) ? gson.fromJson(json, mClass) : GsonInstrumentation.fromJson(gson, json, mClass);
	}

}
