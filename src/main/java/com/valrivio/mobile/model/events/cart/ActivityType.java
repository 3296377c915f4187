/*
 * Holds the program and subProgram pair that Gson fills from the JSON keys "program" and
 * "subProgram"; a part stays null when its key is absent.
 */
package com.valrivio.mobile.model.events.cart;

import com.google.gson.annotations.SerializedName;

public class ActivityType{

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

	/**
	 * Prints "null" for an unset part and wraps each value in single quotes.
	 */
	@Override
 	public String toString(){
		return 
			"ActivityType{" + 
			"program = '" + program + '\'' + 
			",subProgram = '" + subProgram + '\'' + 
			"}";
		}
	public void setProgram(Program program){
		this.program = program;
	}

	public void setSubProgram(SubProgram subProgram){
		this.subProgram = subProgram;
	}
}
