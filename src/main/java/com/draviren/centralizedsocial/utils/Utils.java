/*
 * Both stores keep the same JSON text: UserDao.toStringData on the way out, and on the way in
 * getUserHashMapFromJson followed by copyValuesFromHashMap, in toUserDao. Reading gives null only
 * when nothing is stored; stored text that isn't JSON gives a UserDao with default values.
 * Failures are logged or returned as null, never thrown.
 */
package com.draviren.centralizedsocial.utils;

import android.content.Context;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.dao.UserDao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two stores of the signed-in user, both holding UserDao.toStringData(): the preferences
 * named CentralizedSocialHelper.SHARED_PREFS_NAME (key "cSocial_user") and a private file.
 */
public class Utils
{
	private static final String USER_KEY = "cSocial_user";
	
	/**
	 * Returns null when the preferences hold no user.
	 */
	public static UserDao getUserDaoFromPreferences(Context context)
	{
		String data = context.getSharedPreferences(CentralizedSocialHelper.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString(USER_KEY, null);
		// data is null only when the key is absent.
		return data == null ? null : toUserDao(data);
	}
	
	public static void saveUserDaoToPreferences(Context context, UserDao user)
	{
		// commit writes synchronously, blocking the caller until the preferences are saved.
		context.getSharedPreferences(CentralizedSocialHelper.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putString(USER_KEY, user.toStringData()).commit();
	}
	
	public static void deleteUserDaoFromPreferences(Context context)
	{
		context.getSharedPreferences(CentralizedSocialHelper.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().remove(USER_KEY).commit();
	}
	
	public static void writeUserData(Context context, String fileName, UserDao user)
	{
		try
		{
			// MODE_PRIVATE replaces any earlier content of the file.
			OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// One line with no newline; JSONObject.toString escapes line breaks inside values, so
			// readUserData's single readLine gets the whole text.
			out.write(user.toStringData().getBytes("UTF-8"));
			out.close();
		}
		catch (IOException e)
		{
			Logger.d("JAVA", "Utils writeUserData() failed: " + e);
		}
	}
	
	/**
	 * Returns null when the file doesn't exist or can't be read.
	 */
	public static UserDao readUserData(Context context, String fileName)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName), "UTF-8"));
			// An empty file gives null here, and so a null user.
			String data = reader.readLine();
			reader.close();
			return data == null ? null : toUserDao(data);
		}
		catch (IOException e)
		{
			// A missing file throws FileNotFoundException, an IOException, and lands here.
			return null;
		}
	}
	
	public static void deleteFile(Context context, String fileName)
	{
		context.deleteFile(fileName);
	}
	
	/**
	 * Every non-null value of the JSON object as text; an unreadable text gives an empty map.
	 */
	public static HashMap<String, String> getUserHashMapFromJson(String json)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		try
		{
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				// JSON nulls are skipped, so copyValuesFromHashMap keeps the defaults for id and
				// loginType; {"id":5,"email":null} gives the map {id=5}.
				if (!object.isNull(key))
				{
					// getString turns numbers into text, so id 5 becomes "5".
					map.put(key, object.getString(key));
				}
			}
		}
		catch (JSONException e)
		{
			Logger.d("JAVA", "Utils getUserHashMapFromJson() can't read: " + json);
		}
		return map;
	}
	
	public static boolean isNullOrEmptyString(String value)
	{
		// True for null or "", but false for " ".
		return value == null || value.length() == 0;
	}
	
	private static UserDao toUserDao(String data)
	{
		UserDao user = new UserDao();
		// An unreadable text gives an empty map and so a UserDao with id 0, loginType 0 and null
		// texts.
		user.copyValuesFromHashMap(getUserHashMapFromJson(data));
		return user;
	}
}
