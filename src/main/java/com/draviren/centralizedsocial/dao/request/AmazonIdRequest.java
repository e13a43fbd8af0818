package com.draviren.centralizedsocial.dao.request;

/**
 * Body of the call that stores a user's Amazon id and name on the server: the user's sign-up
 * values, with userId naming the user.
 */
public class AmazonIdRequest extends SignupRequest
{
	/**
	 * Sent together with the inherited sign-up fields as one JSON object. Gson reads the fields
	 * directly, so there are no getters.
	 */
	private String userId;
	private String amazonId;
	private String amazonName;
	
	public void setUserId(String userId)
	{
		this.userId = userId;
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
