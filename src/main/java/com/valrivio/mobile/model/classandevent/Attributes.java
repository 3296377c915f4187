package com.valrivio.mobile.model.classandevent;

import java.util.List;

import unnamed.ci;

/**
 * Wraps a list of ListItem entries. The list may be null.
 */
public class Attributes {

	@ci("list")
	private List<ListItem> list;

	public List<ListItem> getList(){
		return list;
	}
}
