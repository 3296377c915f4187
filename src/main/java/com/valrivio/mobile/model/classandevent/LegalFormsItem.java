package com.valrivio.mobile.model.classandevent;

import unnamed.ci;

/**
 * Name and uri are plain strings, and either may be null.
 */
public class LegalFormsItem {

	@ci("name")
	private String name;

	@ci("uri")
	private String uri;

	public String getName(){
		return name;
	}

	public String getUri(){
		return uri;
	}
}
