/*
 * Maps the JSON "default" image entry onto jsonMemberDefault, since "default" is a Java keyword.
 */
package com.valrivio.mobile.model.classandevent;

import com.google.gson.annotations.SerializedName;

public class Images {

	@SerializedName("default")
	private JsonMemberDefault jsonMemberDefault;

	public JsonMemberDefault getJsonMemberDefault(){
		return jsonMemberDefault;
	}
}
