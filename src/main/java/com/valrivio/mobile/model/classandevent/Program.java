package com.valrivio.mobile.model.classandevent;

import unnamed.ci;

/**
 * id defaults to 0, so an unset id can't be told apart from 0.
 */
public class Program {

	@ci("id")
	private int id;

	@ci("name")
	private String name;

	public int getId(){
		return id;
	}

	public String getName(){
		return name;
	}
}
