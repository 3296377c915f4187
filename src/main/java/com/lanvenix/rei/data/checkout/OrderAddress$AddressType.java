package com.lanvenix.rei.data.checkout;

// constant names are the address type codes read from and written to the checkout json
public enum OrderAddress$AddressType 
	{
		/**
		 * Default when the json type is empty; renaming a constant breaks parsing.
		 */
		SB,
		B,
		S,
		SG,
		STORE
	}
