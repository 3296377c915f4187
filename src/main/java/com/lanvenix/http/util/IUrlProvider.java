package com.lanvenix.http.util;

/** Gives an {@link HttpPoller} the url to load on each poll. */
public interface IUrlProvider {

	String getUrl();
}
