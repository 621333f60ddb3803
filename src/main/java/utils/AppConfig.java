package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * State shared by the screens for as long as the process lives: the screen size that sizes
 * every view, the game font, the table points and the player's place between screens.
 */
public class AppConfig {
	private static AppConfig instance;

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	// Stored by Login, the longer side always as the width.
	public static int screenWidth, screenHeight;
	public static int selectedPoint, selectedTableIndex;
	public static boolean showAds = true;

	public Typeface typeface, font;
	public String appVersion;
	public int versionCode;
	public int loginAttempts, launchCount;
	public Activity currentActivity;
	public Context currentContext;
	public long chipsBeforeGame, displayedChips;
	public boolean gameFinished, showOutOfChips;
	public int bonusStreak;
	public int currentDate, currentMonth, currentYear, currentDayOfYear;
	public int shareSeconds;

	/**
	 * Points of each table in tutorial.json's order. A table needs 140 times its points in
	 * chips, so the smallest, 10, sets the 1400-chip floor.
	 */
	public int[] tablePoints = { 10, 25, 50, 100, 250, 500 };

	public final NumberFormat numberFormat = NumberFormat.getIntegerInstance(Locale.ENGLISH);
	public final NumberFormat chipFormat = numberFormat;

	// Columns of the local player table, filled from leader.json and the local player.
	public final String keyId = "_id", keyName = "name", keyPicture = "picture", keyChips = "chips",
			keyHandsPlayed = "handsPlayed", keyHandsWon = "handsWon", keyBestHand = "bestHand";

	/** Compact chips: 250000 is "250K", 1500000 is "1.5M". */
	public String formatChips(long chips) {
		String[] units = { "", "K", "M", "B" };
		double value = chips;
		int unit = 0;
		while (value >= 1000 && unit < units.length - 1) {
			value /= 1000;
			unit++;
		}
		return new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.ENGLISH))
				.format(value) + units[unit];
	}

	public String formatPoints(int points) {
		return numberFormat.format(points);
	}

	public static String tableLabel(int tableIndex) {
		return "Table " + (tableIndex + 1);
	}

	// Scales a value given for a 1280px reference width.
	public static int scaleWidth(int v) {
		return (v * screenWidth) / 1280;
	}

	// Scales a value given for a 720px reference height.
	public static int scaleHeight(int v) {
		return (v * screenHeight) / 720;
	}
}
