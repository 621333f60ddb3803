/*
 * Stand-in for the tutorial, which is not part of this code: see StandInScreen.
 */
package com.fensabex.games.rummy;

public class HowToPlay extends StandInScreen {
}
