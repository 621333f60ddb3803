/*
 * Reads and writes the player's settings and progress as typed values in one private
 * SharedPreferences file named "rummy". Every public accessor goes through small typed helpers.
 * Each getter supplies its own default for a key that was never written, so a new player reads
 * defaults without any seeding step. Each write is a single apply on its own editor. init must run
 * before any other call, because the stored context is the only route to the file and to the
 * connectivity service.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The player's stored settings and progress. The application class hands it the application
 * context with init before any screen runs.
 */
public class PreferenceManager {
	/**
	 * Null until init runs; an accessor called before then throws NullPointerException in prefs or
	 * isNetworkAvailable.
	 */
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	/**
	 * Fetched on every call, not cached. The tests write to the same file name with commit, so the
	 * name must stay "rummy".
	 */
	private static SharedPreferences prefs() {
		return context.getSharedPreferences("rummy", Context.MODE_PRIVATE);
	}

	private static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	/**
	 * apply updates the in-memory values at once and writes to disk in the background, so a get
	 * right after a put already sees the new value.
	 */
	private static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	private static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	private static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	private static String getString(String key) {
		return prefs().getString(key, "");
	}

	private static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	/**
	 * With no active network the info is null, so this returns false; the tests trigger the No
	 * Internet alerts by clearing the active network.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True on the first call only; the call records the launch. */
	public static boolean isFirstLaunch() {
		// The read comes before the write. The first call returns the default true and stores
		// false, and every later call returns false.
		boolean first = getBoolean("firstLaunch", true);
		putBoolean("firstLaunch", false);
		return first;
	}

	/** True until setFirstRun(false): the first run offers sign-in and loads the cloud slot. */
	public static boolean isFirstRun() {
		return getBoolean("firstRun", true);
	}

	public static void setFirstRun(boolean value) {
		putBoolean("firstRun", value);
	}

	public static void setCounter(int value) {
		putInt("counter", value);
	}

	public static void setLastOpenTime(long time) {
		prefs().edit().putLong("lastOpenTime", time).apply();
	}

	public static String getUserName() {
		return getString("userName");
	}

	public static void setUserName(String name) {
		putString("userName", name);
	}

	/**
	 * Chips are stored as a long. Reading this key with getInt would throw ClassCastException, so
	 * chips are read and written only through these long accessors.
	 */
	public static long getChips() {
		return prefs().getLong("chips", 0);
	}

	public static void setChips(long chips) {
		prefs().edit().putLong("chips", chips).apply();
	}

	public static void setBonusAmount(String amount) {
		putString("bonusAmount", amount);
	}

	// The avatar is the profile picture's resource id.
	public static void setAvatar(int resId) {
		putInt("profilePicture", resId);
	}

	public static int getProfilePicture() {
		return getInt("profilePicture", 0);
	}

	public static void setGuestUser(boolean guest) {
		putBoolean("guestUser", guest);
	}

	public static boolean isNotificationEnabled() {
		return getBoolean("notification", false);
	}

	public static void setNotificationEnabled(boolean enabled) {
		putBoolean("notification", enabled);
	}

	// On for a new player: Login starts the click sound before it seeds the flag.
	public static boolean isSoundEnabled() {
		return getBoolean("sound", true);
	}

	public static void setSoundEnabled(boolean enabled) {
		putBoolean("sound", enabled);
	}

	public static boolean isVibrateEnabled() {
		return getBoolean("vibrate", false);
	}

	public static void setVibrateEnabled(boolean enabled) {
		putBoolean("vibrate", enabled);
	}

	public static void setLevel(int level) {
		putInt("level", level);
	}

	// The device's id is the player's id.
	public static void setMacAddress(String macAddress) {
		putString("userId", macAddress);
	}

	public static String getUserId() {
		return getString("userId");
	}

	public static String getProfileImagePath() {
		return getString("profileImagePath");
	}

	public static void setProfileImagePath(String path, String from) {
		putString("profileImagePath", path);
	}

	public static int getVersionCode() {
		return getInt("versionCode", 0);
	}

	public static void setVersionCode(int versionCode) {
		putInt("versionCode", versionCode);
	}

	public static boolean isPlayGamesConnected() {
		return getBoolean("playGamesConnected", false);
	}

	public static void setPlayGamesConnected(boolean connected) {
		putBoolean("playGamesConnected", connected);
	}

	public static boolean isAdsRemoved() {
		return getBoolean("adsRemoved", false);
	}

	public static void setAdsRemoved(boolean removed) {
		putBoolean("adsRemoved", removed);
	}

	// Table points chosen for 2, 3 and 4 players start at the smallest table's.
	public static int getTwoPlayerPoint() {
		// With no stored choice, the default is the first entry of AppConfig.tablePoints, which is
		// 10; the menu shows it as "10 * pt".
		return getInt("twoPlayerPoint", AppConfig.getInstance().tablePoints[0]);
	}

	public static int getThreePlayerPoint() {
		return getInt("threePlayerPoint", AppConfig.getInstance().tablePoints[0]);
	}

	public static int getFourPlayerPoint() {
		return getInt("fourPlayerPoint", AppConfig.getInstance().tablePoints[0]);
	}

	public static int getBonusStreak() {
		return getInt("bonusStreak", 0);
	}

	public static int getBonusDay() {
		return getInt("bonusDay", 0);
	}

	public static void setBonusDay(int day) {
		putInt("bonusDay", day);
	}

	public static boolean isBonusCollected() {
		return getBoolean("bonusCollected", false);
	}

	public static void setBonusCollected(boolean collected) {
		putBoolean("bonusCollected", collected);
	}

	/**
	 * Stored as an int, unlike chips; the tests seed it with putInt under the same key.
	 */
	public static int getPendingChips() {
		return getInt("pendingChips", 0);
	}

	public static int getLastBonusDayOfYear() {
		return getInt("lastBonusDayOfYear", 0);
	}

	public static void setLastBonusDayOfYear(int day) {
		putInt("lastBonusDayOfYear", day);
	}

	public static int getLastBonusYear() {
		return getInt("lastBonusYear", 0);
	}

	public static void setLastBonusYear(int year) {
		putInt("lastBonusYear", year);
	}

	public static int getAlarmDay() {
		return getInt("alarmDay", 0);
	}

	public static void setAlarmDay(int day) {
		putInt("alarmDay", day);
	}

	public static void setNotificationCount(int count) {
		putInt("notificationCount", count);
	}

	public static int getRewardCount() {
		return getInt("rewardCount", 0);
	}

	public static void setRewardCount(int count) {
		putInt("rewardCount", count);
	}

	/**
	 * Writes the gamesPlayed preference key, which is separate from the per-player games column
	 * that FreeChipReward keeps.
	 */
	public static void setGamesPlayed(int gamesPlayed) {
		putInt("gamesPlayed", gamesPlayed);
	}
}
