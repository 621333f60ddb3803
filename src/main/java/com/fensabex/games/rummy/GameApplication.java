package com.fensabex.games.rummy;

import android.app.Application;

import utils.PreferenceManager;

/**
 * Hands PreferenceManager the application context before any screen or receiver runs.
 */
public class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceManager.init(this);
	}
}
