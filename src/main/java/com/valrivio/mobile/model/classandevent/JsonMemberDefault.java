/*
 * Holds the "high" and "low" image strings of the default image, null when a key is absent.
 */
package com.valrivio.mobile.model.classandevent;

import com.google.gson.annotations.SerializedName;

public class JsonMemberDefault {

	@SerializedName("high")
	private String high;

	@SerializedName("low")
	private String low;

	public String getHigh(){
		return high;
	}

	public String getLow(){
		return low;
	}
}
