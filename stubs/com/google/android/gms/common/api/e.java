/*
 * Stand-in for the sign-in service's pending result. The stand-in's slots live in memory, so
 * the result is ready when the call returns and a() hands it over at once.
 */
package com.google.android.gms.common.api;

public class e<R> {
    R result;

    public e(R result) {
        this.result = result;
    }

    public R a() {
        return result;
    }
}
