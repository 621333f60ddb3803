/*
 * Stand-in for the daily bonus screen, which is not part of this code: see StandInScreen. It
 * pays the pending chips it was given and records today's bonus as collected.
 */
package com.fensabex.games.rummy;

import android.os.Bundle;

import java.util.Calendar;

import utils.PreferenceManager;

public class Dailybonus extends StandInScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        PreferenceManager.setChips(PreferenceManager.getChips()
                + getIntent().getIntExtra("PendingChips", 0));
        Calendar now = Calendar.getInstance();
        PreferenceManager.setBonusCollected(true);
        PreferenceManager.setBonusDay(now.get(Calendar.DATE));
        PreferenceManager.setLastBonusDayOfYear(now.get(Calendar.DAY_OF_YEAR));
        PreferenceManager.setLastBonusYear(now.get(Calendar.YEAR));
    }
}
