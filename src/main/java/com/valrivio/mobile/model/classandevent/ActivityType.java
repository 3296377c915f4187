package com.valrivio.mobile.model.classandevent;

import unnamed.ci;

/**
 * Groups the program and subprogram of an event. Either one may be null.
 */
public class ActivityType {

	@ci("program")
	private Program program;

	@ci("subProgram")
	private SubProgram subProgram;

	public Program getProgram(){
		return program;
	}

	public SubProgram getSubProgram(){
		return subProgram;
	}
}
