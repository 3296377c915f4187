/*
 * Has no fields, so Gson skips every key of the JSON object and toString always returns
 * "Images{}".
 */
package com.valrivio.mobile.model.events.cart;

public class Images {

	@Override
 	public String toString(){
		return 
			"Images{" +
			"}";
		}
}
