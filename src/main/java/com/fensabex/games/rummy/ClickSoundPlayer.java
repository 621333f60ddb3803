package com.fensabex.games.rummy;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import utils.PreferenceManager;

/**
 * The click played on taps: a short tone while soundEnabled. Login starts it, Setting switches
 * it and Dashboard releases it when the game closes.
 */
public class ClickSoundPlayer {
	public static boolean soundEnabled;
	private static ToneGenerator toneGenerator;

	public ClickSoundPlayer(Context context) {
		soundEnabled = PreferenceManager.isSoundEnabled();
		release();
		toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
	}

	public static void play() {
		if (soundEnabled && toneGenerator != null) {
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 30);
		}
	}

	public static void release() {
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}
}
