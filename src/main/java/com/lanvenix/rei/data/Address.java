/*
 * Holds one postal address as four strings fixed at construction and readable only through
 * getters; the fixed serialVersionUID keeps the serialized stream identifier from being computed
 * from the class shape.
 */
package com.lanvenix.rei.data;

import java.io.Serializable;

public class Address implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String myAddress1;
	private final String myCity;
	private final String myState;
	private final String myZipcode;

	public Address(String address1, String city, String state, String zipcode)
	{
		myAddress1 = address1;
		myCity = city;
		myState = state;
		myZipcode = zipcode;
	}
	
	public String getAddress1()
	{
		return myAddress1;
	}
	
	public String getCity()
	{
		return myCity;
	}
	
	public String getState()
	{
		return myState;
	}
	
	public String getZipcode()
	{
		return myZipcode;
	}

}
