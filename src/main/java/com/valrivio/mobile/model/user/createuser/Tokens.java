/*
 * Carries the identifiers and tokens the server returns for a newly created user, filled by Gson
 * through the SerializedName keys. It is plain data with accessors and a toString, and it is not
 * Parcelable.
 */
package com.valrivio.mobile.model.user.createuser;

import com.google.gson.annotations.SerializedName;

public class Tokens {
	
	@SerializedName("universalId")
	private String universalId;

	@SerializedName("secureToken")
	private String secureToken;

	@SerializedName("unsecureToken")
	private String unsecureToken;

	@SerializedName("passwordExpired")
	private boolean passwordExpired;

	@SerializedName("userId")
	private long userId;

	@SerializedName("isUserEmployee")
	private boolean isUserEmployee;
	
	public Tokens() {
		
	}

	public void setUniversalId(String universalId){
		this.universalId = universalId;
	}

	public String getUniversalId(){
		return universalId;
	}

	public void setSecureToken(String secureToken){
		this.secureToken = secureToken;
	}

	public String getSecureToken(){
		return secureToken;
	}

	public void setUnsecureToken(String unsecureToken){
		this.unsecureToken = unsecureToken;
	}

	public String getUnsecureToken(){
		return unsecureToken;
	}

	public void setPasswordExpired(boolean passwordExpired){
		this.passwordExpired = passwordExpired;
	}

	public boolean isPasswordExpired(){
		return passwordExpired;
	}

	public void setUserId(long userId){
		this.userId = userId;
	}

	public long getUserId(){
		return userId;
	}

	public void setIsUserEmployee(boolean isUserEmployee){
		this.isUserEmployee = isUserEmployee;
	}

	/**
	 * The getter name doubles the prefix because the field itself is named isUserEmployee.
	 */
	public boolean isIsUserEmployee(){
		return isUserEmployee;
	}

	/**
	 * Prints every field wrapped in single quotes, including booleans and numbers, for example
	 * passwordExpired = 'false'.
	 */
	@Override
 	public String toString(){
		return 
			"Tokens{" +
			"universalId = '" + universalId + '\'' + 
			",secureToken = '" + secureToken + '\'' + 
			",unsecureToken = '" + unsecureToken + '\'' + 
			",passwordExpired = '" + passwordExpired + '\'' + 
			",userId = '" + userId + '\'' + 
			",isUserEmployee = '" + isUserEmployee + '\'' + 
			"}";
		}
}
