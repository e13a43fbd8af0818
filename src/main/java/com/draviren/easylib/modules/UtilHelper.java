package com.draviren.easylib.modules;

import com.draviren.easylib.ELHelper;

public class UtilHelper {
	/**
	 * This app's page on the store.
	 */
	public static String getAppStoreHttpLink() {
		// Call ELHelper.init first, because getContext is null before it.
		return "https://play.google.com/store/apps/details?id=" + ELHelper.getContext().getPackageName();
	}
}
