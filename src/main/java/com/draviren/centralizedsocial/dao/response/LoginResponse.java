package com.draviren.centralizedsocial.dao.response;

import com.draviren.centralizedsocial.dao.UserDao;

/**
 * The server's answer: a header that says whether the request succeeded (with a status code,
 * 81001 = email taken) and, on success, the user.
 */
public class LoginResponse
{
	/**
	 * Gson fills these from the JSON keys "header" and "user". Either may be absent, so callers
	 * check header for null.
	 */
	private Header header;
	private UserDao user;
	
	public static class Header
	{
		private boolean status;
		private int statusCode;
		
		public boolean getStatus()
		{
			return status;
		}
		
		public int getStatusCode()
		{
			return statusCode;
		}
	}
	
	public Header getHeader()
	{
		return header;
	}
	
	public UserDao getUser()
	{
		return user;
	}
}
