package com.lanvenix.http;

/**
 * Converts loaded data with the service's default converter for its content type; data of a type
 * with no converter is handed on as it is.
 */
public class ContentTypeBasedConverter implements IDataConverter<Object> {

	public static final ContentTypeBasedConverter instance = new ContentTypeBasedConverter();

	@Override
	public Object convert(Data data) throws Exception {
		String contentType = data.getContentType();
		IDataConverter<?> converter = contentType == null ? null
				: HttpManagerService.instance.defaultConverters.get(contentType.toLowerCase());
		return converter != null ? converter.convert(data) : data;
	}
}
