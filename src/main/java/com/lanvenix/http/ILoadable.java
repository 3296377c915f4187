package com.lanvenix.http;

/** Something that loads through {@link HttpManager} within a load group it can change. */
public interface ILoadable {

	ILoadGroup getLoadGroup();
}
