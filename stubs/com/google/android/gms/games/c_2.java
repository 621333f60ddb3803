/*
 * Stand-in for the games service's entry points: its API token, its scope and the saved games.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.games.g.i;

public class c_2 {
    public static final a_2 d = new a_2();
    public static final String b = "games";
    public static final i q = new i();
}
