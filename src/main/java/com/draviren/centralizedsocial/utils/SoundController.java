/*
 * A lazily created singleton holds the AudioManager; initSounds must run before playSound has any
 * effect, and calls made before it are dropped silently.
 */
package com.draviren.centralizedsocial.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the system's own sound effects; the social screens ship no sound files.
 */
public class SoundController {

	public static final int CLICK_EFFECT = AudioManager.FX_KEY_CLICK;

	private static SoundController instance;
	private AudioManager audioManager;

	public static SoundController getInstance() {
		if (instance == null) {
			instance = new SoundController();
		}
		return instance;
	}

	public void initSounds(Context context) {
		// The application context is held, not the caller's.
		audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	}

	public void playSound(int soundId, float volume) {
		if (audioManager != null) {
			audioManager.playSoundEffect(soundId, volume);
		}
	}
}
