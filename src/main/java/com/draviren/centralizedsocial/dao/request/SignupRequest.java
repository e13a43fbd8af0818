package com.draviren.centralizedsocial.dao.request;

import com.draviren.centralizedsocial.dao.LoginType;

/**
 * Body of a guest, email or Facebook sign-up (and of an email sign-in, with only email and
 * password); sent as JSON with these field names, which are the server's user fields.
 */
public class SignupRequest
{
	private String username;
	private String email;
	private String password;
	/**
	 * Kept as the enum's ordinal, so the JSON carries 0, 1 or 2, not the name.
	 */
	private int loginType;
	private String bgsGameKey;
	private String gender;
	/**
	 * The setters are named setFacebook..., but the JSON keys follow these fields: fbId and
	 * fbName.
	 */
	private String fbId;
	private String fbName;
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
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
	
	public void setFacebookId(String facebookId)
	{
		this.fbId = facebookId;
	}
	
	public void setFacebookName(String facebookName)
	{
		this.fbName = facebookName;
	}
}
