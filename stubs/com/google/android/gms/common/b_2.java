/*
 * Stand-in for the sign-in service's connection result: a failure that may carry a
 * resolution, the screen that lets the user fix it.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class b_2 {
    int code;
    PendingIntent resolution;

    public b_2(int code, PendingIntent resolution) {
        this.code = code;
        this.resolution = resolution;
    }

    public boolean a() {
        return resolution != null;
    }

    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }

    @Override
    public String toString() {
        return "ConnectionResult " + code;
    }
}
