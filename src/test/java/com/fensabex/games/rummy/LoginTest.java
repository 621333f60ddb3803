/*
 * Drives the app's first screen from the manifest's launch intent and checks what a first launch
 * stores and where it leads. The first test reads the seeded player, settings and screen size,
 * then advances the main looper to see Login start Dashboard. It then resets static state with
 * Host.newProcess and launches again, to prove that stored preferences are not seeded a second
 * time. The second test denies VIBRATE and plays the system's permission screen through answer,
 * first denying and then granting.
 */
package com.fensabex.games.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.AppConfig;
import utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Builds Login through create, start and resume with the launcher intent, and does not idle
     * the main looper afterwards.
     */
    Login start(Application app) {
        return Robolectric.buildActivity(Login.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    @Test
    public void launchSeedsNewPlayerOnceThenOpensDashboard() throws Exception {
        Application app = Host.install();
        Login login = start(app);

        // Robolectric's default screen is portrait: the longer side is stored as the width.
        assertTrue(AppConfig.screenWidth > AppConfig.screenHeight);
        AppConfig config = AppConfig.getInstance();
        assertNotNull(config.typeface);
        assertSame(config.typeface, config.font);
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("Guest", PreferenceManager.getUserName());
        assertEquals(10000L, PreferenceManager.getChips());
        assertEquals(R.drawable.me, PreferenceManager.getProfilePicture());
        assertEquals("02:00:00:00:00:00", PreferenceManager.getUserId());
        assertTrue(PreferenceManager.isSoundEnabled());
        assertTrue(ClickSoundPlayer.soundEnabled);
        assertTrue(PreferenceManager.isNotificationEnabled());

        // Nothing has started while the looper stands still; only after a second of idle time does
        // Login start Dashboard and finish itself.
        assertNull(Host.started(login));
        Host.idle(1000);
        assertEquals(Dashboard.class.getName(), Host.started(login).getComponent().getClassName());
        assertTrue(login.isFinishing());

        PreferenceManager.setChips(500);
        // Only static fields are reset here, so the 500 chips written above must survive and the
        // second launch must not put back the new player's 10000.
        Host.newProcess();
        start(app);
        assertEquals(500L, PreferenceManager.getChips());
        assertEquals("Guest", PreferenceManager.getUserName());
    }

    /** Answers the permission screen Login started, as the system does. */
    void answer(Login login, int result) {
        // Takes the request-for-result that Login made; if Login asked for nothing, this reads
        // null and the test throws.
        Intent ask = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(Manifest.permission.VIBRATE,
                ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        shadowOf(login).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] { Manifest.permission.VIBRATE })
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { result }));
    }

    @Test
    public void deniedPermissionAlertsAndAsksForItAgain() throws Exception {
        Application app = Host.install();
        shadowOf(app).denyPermissions(Manifest.permission.VIBRATE);
        Login login = start(app);
        Host.idle(1000);
        // A denial must stop Login from moving on and show the Stop! alert instead.
        answer(login, PackageManager.PERMISSION_DENIED);
        assertEquals("Stop!", Host.text(Host.dialog(), R.id.tvTitle));
        Host.dialog().findViewById(R.id.button1).performClick();
        assertFalse(Host.dialog().isShowing());

        // A second request must exist, so dismissing the alert makes Login ask again; granting it
        // starts Dashboard with no further idling.
        answer(login, PackageManager.PERMISSION_GRANTED);
        assertEquals(Dashboard.class.getName(), Host.started(login).getComponent().getClassName());
    }
}
