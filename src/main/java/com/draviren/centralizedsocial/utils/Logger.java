package com.draviren.centralizedsocial.utils;

import android.util.Log;

/**
 * The social layer's logging, passed on to android.util.Log.
 */
public class Logger
{
	/**
	 * Tag and message are passed to Log.d unchanged.
	 */
	public static void d(String tag, String message)
	{
		Log.d(tag, message);
	}
	
	public static void i(String tag, String message)
	{
		Log.i(tag, message);
	}
}
