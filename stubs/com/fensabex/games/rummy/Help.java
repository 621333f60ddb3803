/*
 * Stand-in for the help screen, which is not part of this code: see StandInScreen.
 */
package com.fensabex.games.rummy;

public class Help extends StandInScreen {
}
