/*
 * Stand-in for the saved-games service's status: 0 is success, 4000 a slot that is not
 * there, 4004 a conflict that waits to be resolved.
 */
package com.google.android.gms.common.api;

public class g {
    int code;

    public g(int code) {
        this.code = code;
    }

    public boolean c() {
        return code == 0;
    }

    public int d() {
        return code;
    }
}
