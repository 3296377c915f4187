package com.belnevio;

/** The SDK's collector of device values, told of the values it could not collect. */
public interface DataCollector {
}
