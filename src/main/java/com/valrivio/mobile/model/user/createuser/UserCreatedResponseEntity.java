/*
 * Gson fills the tokens, the id and the nested user from the JSON keys shown, and toString embeds
 * the Tokens and User strings inside its own.
 */
package com.valrivio.mobile.model.user.createuser;

import com.google.gson.annotations.SerializedName;

/**
 * Response from the server when creating a user
 */
public class UserCreatedResponseEntity {
	
	@SerializedName("tokens")
	private Tokens tokens;

	/**
	 * A primitive long, so an absent id reads as 0 rather than null.
	 */
	@SerializedName("id")
	private long id;

	@SerializedName("user")
	private User user;

	public UserCreatedResponseEntity() {
		
	}

	public void setTokens(Tokens tokens){
		this.tokens = tokens;
	}

	public Tokens getTokens(){
		return tokens;
	}

	public void setId(long id){
		this.id = id;
	}

	public long getId(){
		return id;
	}

	public void setUser(User user){
		this.user = user;
	}

	public User getUser(){
		return user;
	}

	@Override
 	public String toString(){
		return 
			"UserCreatedResponseEntity{" + 
			"tokens = '" + tokens + '\'' + 
			",id = '" + id + '\'' + 
			",user = '" + user + '\'' + 
			"}";
		}
}
