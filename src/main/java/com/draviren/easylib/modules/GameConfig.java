/*
 * The properties file is loaded in the private constructor the first time getInstance is called,
 * and every getter then looks one key up in that Properties object. String getters return null for
 * a missing key; boolean getters return false unless the value is "true" in any case.
 */
package com.draviren.easylib.modules;

import java.io.InputStream;
import java.util.Properties;

/**
 * The game's keys, name, flags and server address, read once from game_config.properties on the
 * classpath.
 */
public class GameConfig {
	private static GameConfig instance_;
	/**
	 * Filled once, in the constructor.
	 */
	private final Properties values = new Properties();

	private GameConfig() {
		// The leading slash looks the file up from the classpath root; when it is absent the
		// stream is null, load throws NullPointerException, and that is caught below too.
		try (InputStream in = GameConfig.class.getResourceAsStream("/game_config.properties")) {
			values.load(in);
		} catch (Exception e) {
			// instance_ then stays null, so each later getInstance call tries the load again and
			// throws again.
			throw new IllegalStateException("game_config.properties can't be read", e);
		}
	}

	public static GameConfig getInstance() {
		if (instance_ == null)
			instance_ = new GameConfig();
		return instance_;
	}

	private String get(String key) {
		return values.getProperty(key);
	}

	private boolean is(String key) {
		// Boolean.parseBoolean gives true for "TRUE" or "true", false for "yes", "1" or a missing
		// key.
		return Boolean.parseBoolean(values.getProperty(key));
	}

	public String getGameName() { return get("game.name"); }
	public String getGCMKey() { return get("gcm.key"); }
	public String getFacebookAppId() { return get("facebook.app.id"); }
	public String getAdsKey() { return get("ads.key"); }
	public String getChartBoostAppId() { return get("chartboost.app.id"); }
	public String getChartBoostAppSecret() { return get("chartboost.app.secret"); }
	public String getGrowMobileAppKey() { return get("growmobile.app.key"); }
	public String getGrowMobileAppSecret() { return get("growmobile.app.secret"); }
	public String getMatAdvertisorId() { return get("mat.advertiser.id"); }
	public String getMatConversionKey() { return get("mat.conversion.key"); }
	public String getTapJoyAppId() { return get("tapjoy.app.id"); }
	public String getTapJoyAppSecret() { return get("tapjoy.app.secret"); }
	public String getFlurryKey() { return get("flurry.key"); }
	/**
	 * NetworkManager appends "signup", "login" or "amazonId" directly, so the value must end with
	 * the separator: a value ending in "/api/" gives ".../api/signup".
	 */
	public String getServerUrl() { return get("server.url"); }

	public boolean getIsLiveBuild() { return is("live.build"); }
	public boolean getIsNotificationSupported() { return is("notifications.supported"); }
	public boolean shouldShowAds() { return is("show.ads"); }
	public boolean getIsMunerisIntegrated() { return is("muneris.integrated"); }
	public boolean getIsNGageIntegrated() { return is("ngage.integrated"); }
	public boolean getIsRevMobIntegrated() { return is("revmob.integrated"); }
	public boolean getIsGrowMobileIntegrated() { return is("growmobile.integrated"); }
	public boolean getIsTapJoyIntegrated() { return is("tapjoy.integrated"); }
	public boolean getIsFlurryIntegrated() { return is("flurry.integrated"); }
	public boolean getIsApsalarIntegrated() { return is("apsalar.integrated"); }
	public boolean getIsMatIntegrated() { return is("mat.integrated"); }
	public boolean getIsChartBoostIntegrated() { return is("chartboost.integrated"); }
}
