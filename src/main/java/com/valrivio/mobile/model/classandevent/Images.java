package com.valrivio.mobile.model.classandevent;

import unnamed.ci;

/**
 * A field can't be named default because that word is a Java keyword. The value may be null.
 */
public class Images {

	@ci("default")
	private JsonMemberDefault jsonMemberDefault;

	public JsonMemberDefault getJsonMemberDefault(){
		return jsonMemberDefault;
	}
}
