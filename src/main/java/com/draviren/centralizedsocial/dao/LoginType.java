package com.draviren.centralizedsocial.dao;

/**
 * How a user signed up; the server and UserDao keep it as its ordinal: 0 = guest, 1 = email,
 * 2 = facebook.
 */
public enum LoginType
{
	/**
	 * The order is the value sent (the ordinal). Reordering or inserting changes what the server
	 * receives.
	 */
	GUEST,
	EMAIL,
	FACEBOOK
}
