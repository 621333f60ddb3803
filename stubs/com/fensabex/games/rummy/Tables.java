/*
 * Stand-in for the table list, which is not part of this code: see StandInScreen.
 */
package com.fensabex.games.rummy;

public class Tables extends StandInScreen {
}
