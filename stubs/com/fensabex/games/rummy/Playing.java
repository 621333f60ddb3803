/*
 * Stand-in for the game table, which is not part of this code: see StandInScreen. It leaves
 * what Dashboard reads back after a game: the chips when the game began, and that it finished.
 */
package com.fensabex.games.rummy;

import android.os.Bundle;

import utils.AppConfig;
import utils.PreferenceManager;

public class Playing extends StandInScreen {
    /** Chips the game owes the player; Dashboard adds them once the game is over. */
    public static long earnedChips;

    AppConfig appState = AppConfig.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appState.chipsBeforeGame = PreferenceManager.getChips();
    }

    @Override
    public void finish() {
        // Set before Dashboard resumes, which happens before this screen is destroyed.
        appState.gameFinished = true;
        super.finish();
    }
}
