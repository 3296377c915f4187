package com.valrivio.mobile.model.classandevent;

import unnamed.ci;

/**
 * Both values are plain strings. No format is checked here.
 */
public class JsonMemberDefault {

	@ci("high")
	private String high;

	@ci("low")
	private String low;

	public String getHigh(){
		return high;
	}

	public String getLow(){
		return low;
	}
}
