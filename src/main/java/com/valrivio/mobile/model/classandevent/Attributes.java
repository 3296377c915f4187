/*
 * Wraps the JSON "list" array of an event's attributes as ListItem entries.
 */
package com.valrivio.mobile.model.classandevent;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Attributes {

	@SerializedName("list")
	private List<ListItem> list;

	public List<ListItem> getList(){
		return list;
	}
}
