/*
 * Stand-in for the sign-in service's API token, under the name the game's code uses. The
 * sign-in and saved-games service is not here; see f for the client.
 */
package com.google.android.gms.common.api;

public class a_2 {
}
