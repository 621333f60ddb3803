/*
 * Stand-in for the drive service's API token and its app-data scope, which saved games need.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.a_2;

public class b_2 {
    public static final a_2 d = new a_2();
    public static final String c = "drive.appdata";
}
