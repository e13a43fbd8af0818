package com.draviren.centralizedsocial.dao;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The signed-in user. Its field names are the keys of the JSON the game gets with loginSucceed
 * and gives back to saveUser, of the stored copies, and of the server's user. loginType is
 * 0 = guest, 1 = email, 2 = facebook.
 */
public class UserDao
{
	private long id;
	private String username;
	private String email;
	private String fbId;
	private String fbName;
	private String fullName;
	private int loginType;
	private String gender;
	
	public long getId()
	{
		return id;
	}
	
	public void setId(long id)
	{
		this.id = id;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	public String getEmail()
	{
		return email;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	public String getFbId()
	{
		return fbId;
	}
	
	public void setFbId(String fbId)
	{
		this.fbId = fbId;
	}
	
	public String getFbName()
	{
		return fbName;
	}
	
	public void setFbName(String fbName)
	{
		this.fbName = fbName;
	}
	
	public String getFullName()
	{
		return fullName;
	}
	
	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}
	
	public int getLoginType()
	{
		return loginType;
	}
	
	public void setLoginType(int loginType)
	{
		this.loginType = loginType;
	}
	
	public String getGender()
	{
		return gender;
	}
	
	public void setGender(String gender)
	{
		this.gender = gender;
	}
	
	/**
	 * Merges the server's user into this one: its id, login type, and every text value it has;
	 * values it lacks (a Facebook sign-up answers without names) keep the local ones.
	 */
	public void copyValuesFrom(UserDao user)
	{
		// An id of 0 counts as none, so the local id stays. loginType is always taken, even when
		// 0, which is guest.
		if (user.id != 0)
		{
			id = user.id;
		}
		loginType = user.loginType;
		// A null value keeps the local one, so this merge never clears a text field.
		username = user.username != null ? user.username : username;
		email = user.email != null ? user.email : email;
		fbId = user.fbId != null ? user.fbId : fbId;
		fbName = user.fbName != null ? user.fbName : fbName;
		fullName = user.fullName != null ? user.fullName : fullName;
		gender = user.gender != null ? user.gender : gender;
	}
	
	/**
	 * Reads the map made by Utils.getUserHashMapFromJson from toStringData()'s or the game's JSON.
	 */
	public void copyValuesFromHashMap(HashMap<String, String> map)
	{
		// An absent key leaves id or loginType as it was. A value that isn't a number throws
		// NumberFormatException.
		if (map.get("id") != null)
		{
			id = Long.parseLong(map.get("id"));
		}
		if (map.get("loginType") != null)
		{
			loginType = Integer.parseInt(map.get("loginType"));
		}
		// Unlike id and loginType, the text fields are always replaced and become null when their
		// key is absent.
		username = map.get("username");
		email = map.get("email");
		fbId = map.get("fbId");
		fbName = map.get("fbName");
		fullName = map.get("fullName");
		gender = map.get("gender");
	}
	
	public HashMap<String, String> toHashMapData()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		// id and loginType are always present as text; a new user gives "0".
		map.put("id", String.valueOf(id));
		map.put("username", username);
		map.put("email", email);
		map.put("fbId", fbId);
		map.put("fbName", fbName);
		map.put("fullName", fullName);
		map.put("loginType", String.valueOf(loginType));
		map.put("gender", gender);
		return map;
	}
	
	/**
	 * The same values as JSON text (missing ones as null), as stored by Utils.
	 */
	public String toStringData()
	{
		// When read back through getUserHashMapFromJson, null values come back as absent keys, and
		// copyValuesFromHashMap turns them into null again.
		return new JSONObject(toHashMapData()).toString();
	}
}
