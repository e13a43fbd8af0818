package com.draviren.centralizedsocial.dao;

/**
 * The gender codes the server takes, sent as text: "1" for male (SocialHomeActivity also sends
 * "2" for female and "0" when unknown).
 */
public enum Gender
{
	/**
	 * The server gets this number as text, via getNumericValue() + "": MALE sends "1".
	 */
	MALE(1);
	
	private final int numericValue;
	
	Gender(int numericValue)
	{
		this.numericValue = numericValue;
	}
	
	public int getNumericValue()
	{
		return numericValue;
	}
}
