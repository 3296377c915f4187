/*
 * Pairs the program and subprogram of a class or event, each parsed by Gson from its own JSON
 * object.
 */
package com.valrivio.mobile.model.classandevent;

import com.google.gson.annotations.SerializedName;

public class ActivityType {

	@SerializedName("program")
	private Program program;

	@SerializedName("subProgram")
	private SubProgram subProgram;

	public Program getProgram(){
		return program;
	}

	public SubProgram getSubProgram(){
		return subProgram;
	}
}
