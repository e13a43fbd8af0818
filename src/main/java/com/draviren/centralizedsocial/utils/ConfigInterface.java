package com.draviren.centralizedsocial.utils;

/**
 * What the social layer needs from the game (ScareCrow implements it).
 */
public interface ConfigInterface
{
	/**
	 * The host supplies the Facebook app id here.
	 */
	String getFacebookAppId();
}
