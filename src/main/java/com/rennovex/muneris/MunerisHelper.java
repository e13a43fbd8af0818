package com.rennovex.muneris;

import android.app.Activity;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.LocaleManager;

/**
 * Sets Muneris in-app purchases going for the game's activity: the product message callback and
 * the store of pending transactions.
 */
public class MunerisHelper {
	/**
	 * Each call replaces the transaction store with a new helper, so getInstance returns null
	 * until this has run.
	 */
	public static void init(Activity activity, LocaleManager localeManager, GameConfig gameConfig) {
		MunerisInAppHelper.init(activity, CentralizedSocialHelper.SHARED_PREFS_NAME);
		MunerisInappDatabaseHelper.open(activity);
	}
}
