package utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The local player table: the bundled leaderboard players and the local player, with chips and
 * play statistics. Columns are named by AppConfig's row keys.
 */
public class FreeChipReward extends SQLiteOpenHelper {
	private static final String TABLE = "players";
	private final AppConfig appConfig = AppConfig.getInstance();

	public FreeChipReward(Context context) {
		super(context, "rummy.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + appConfig.keyId + " TEXT PRIMARY KEY, "
				+ appConfig.keyName + " TEXT, " + appConfig.keyPicture + " TEXT, "
				+ appConfig.keyChips + " INTEGER, " + appConfig.keyHandsPlayed + " INTEGER, "
				+ appConfig.keyHandsWon + " INTEGER, " + appConfig.keyBestHand + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Adds a player row; a player already stored keeps the row it has. */
	public void addPlayer(HashMap<String, String> player) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, String> column : player.entrySet()) {
			values.put(column.getKey(), column.getValue());
		}
		getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** Games played, hands won and best hand by PlayerKeys name; empty for an unknown player. */
	public HashMap<String, String> getPlayerStats(String userId) {
		HashMap<String, String> stats = new HashMap<String, String>();
		Cursor cursor = getReadableDatabase().query(TABLE,
				new String[] { appConfig.keyHandsPlayed, appConfig.keyHandsWon, appConfig.keyBestHand },
				appConfig.keyId + " = ?", new String[] { userId }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				stats.put(PlayerKeys.gamesPlayed, cursor.getString(0));
				stats.put(PlayerKeys.handsWon, cursor.getString(1));
				stats.put(PlayerKeys.bestHand, cursor.getString(2));
			}
		} finally {
			cursor.close();
		}
		return stats;
	}

	public void setGamesPlayed(String userId, long gamesPlayed) {
		update(userId, appConfig.keyHandsPlayed, gamesPlayed);
	}

	public void setHandsWon(String userId, long handsWon) {
		update(userId, appConfig.keyHandsWon, handsWon);
	}

	public void setBestHand(String userId, int bestHand) {
		update(userId, appConfig.keyBestHand, bestHand);
	}

	private void update(String userId, String column, long value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		getWritableDatabase().update(TABLE, values, appConfig.keyId + " = ?",
				new String[] { userId });
	}
}
