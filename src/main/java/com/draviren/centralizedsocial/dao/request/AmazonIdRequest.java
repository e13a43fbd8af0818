package com.draviren.centralizedsocial.dao.request;

import com.draviren.centralizedsocial.dao.LoginType;

/**
 * Body of the call that stores a user's Amazon id and name on the server; userId names the
 * user.
 */
public class AmazonIdRequest
{
	private String userId;
	private String username;
	private String email;
	private int loginType;
	private String bgsGameKey;
	private String gender;
	private String amazonId;
	private String amazonName;
	
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	public void setLoginType(LoginType loginType)
	{
		this.loginType = loginType.ordinal();
	}
	
	public void setBgsGameKey(String bgsGameKey)
	{
		this.bgsGameKey = bgsGameKey;
	}
	
	public void setGender(String gender)
	{
		this.gender = gender;
	}
	
	public void setAmazonId(String amazonId)
	{
		this.amazonId = amazonId;
	}
	
	public void setAmazonName(String amazonName)
	{
		this.amazonName = amazonName;
	}
}
