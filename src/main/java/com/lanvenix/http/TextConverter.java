package com.lanvenix.http;

/** Converts loaded data to a String in its encoding (UTF-8 when none is given). */
public class TextConverter implements IDataConverter<String> {

	public static final TextConverter instance = new TextConverter();

	@Override
	public String convert(Data data) throws Exception {
		String encoding = data.getEncoding();
		return new String(data.getBytes(), encoding != null ? encoding : "UTF-8");
	}
}
