package com.valrivio.mobile.model.classandevent;

import java.util.List;

import unnamed.ci;

public class Gear {

	/**
	 * Optional items are List<Object>, while provided and required are List<String>. Entries here
	 * need a type check before use.
	 */
	@ci("optional")
	private List<Object> optional;

	@ci("provided")
	private List<String> provided;

	@ci("required")
	private List<String> required;

	@ci("requiresBike")
	private boolean requiresBike;

	@ci("requiresKayak")
	private boolean requiresKayak;

	public List<Object> getOptional(){
		return optional;
	}

	public List<String> getProvided(){
		return provided;
	}

	public List<String> getRequired(){
		return required;
	}

	public boolean isRequiresBike(){
		return requiresBike;
	}

	public boolean isRequiresKayak(){
		return requiresKayak;
	}
}
