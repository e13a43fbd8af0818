package com.draviren.easylib.modules;

import android.content.Context;

/**
 * Localized texts by key: each key is the name of a string resource.
 */
public class LocaleManager {
	private static LocaleManager instance_;
	private Context context;

	public static LocaleManager getInstance() {
		if (instance_ == null)
			instance_ = new LocaleManager();
		return instance_;
	}

	public void init(Context context) {
		// Keeps the application context, so the manager can live past the activity it was given.
		this.context = context.getApplicationContext();
	}

	/**
	 * A key with no string resource of that name is given back as it is.
	 */
	public String getValueForKey(String key) {
		// getIdentifier returns 0 when no string resource has this name.
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return id == 0 ? key : context.getString(id);
	}
}
