package com.fensabex.games.rummy;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.billing.util.IabHelper;
import com.google.android.gms.games.c_2;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import utils.AppConfig;

/**
 * The host's part, as Android does it for an installed app: a new process, the manifest's
 * permissions granted by the installer, and the app's own task reported to it.
 */
class Host {

    static Application install() throws Exception {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
                app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(app, Login.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        return app;
    }

    /** Launches the app as a user does and follows Login to the Dashboard it opens. */
    static ActivityController<Dashboard> launch() throws Exception {
        Application app = install();
        // Background tasks run at once and in order, so a test reads what they left.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Login login = Robolectric.buildActivity(Login.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        idle(1000);
        Intent next = shadowOf(login).getNextStartedActivity();
        ActivityController<Dashboard> dashboard = Robolectric.buildActivity(Dashboard.class, next).setup();
        idle(1000);
        return dashboard;
    }

    /** Robolectric keeps static state between tests; a new process starts it over. */
    static void newProcess() throws Exception {
        set(Login.class, "permissionIndex", 0);
        set(AppConfig.class, "instance", null);
        AppConfig.screenWidth = AppConfig.screenHeight = 0;
        AppConfig.showAds = true;
        Playing.earnedChips = 0;
        IabHelper.ownedSkus.clear();
        for (String store : new String[] { "slots", "conflicts" }) {
            Field field = c_2.q.getClass().getDeclaredField(store);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(c_2.q)).clear();
        }
    }

    static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The activity the screen started last, or null. */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a view more than a second after the last tap, as a user does. */
    static void tap(Activity activity, int id) {
        idle(1000);
        activity.findViewById(id).performClick();
        idle(10);
    }
}
