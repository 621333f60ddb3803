/*
 * Stand-in for the profile screen, which is not part of this code: see StandInScreen.
 */
package com.fensabex.games.rummy;

public class Profile extends StandInScreen {
}
