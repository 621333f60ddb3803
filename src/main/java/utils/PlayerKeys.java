package utils;

/**
 * Keys of the player data kept in the cloud slot.
 */
public class PlayerKeys {
	public static final String userName = "userName";
	public static final String chips = "chips";
	public static final String gamesPlayed = "gamesPlayed";
	public static final String handsWon = "handsWon";
	public static final String bestHand = "bestHand";
}
