package com.lanvenix.http;

/**
 * Turns loaded {@link Data} into the result the caller asked for. An exception is reported to the
 * caller as a conversion error.
 */
public interface IDataConverter<Result> {

	Result convert(Data data) throws Exception;
}
