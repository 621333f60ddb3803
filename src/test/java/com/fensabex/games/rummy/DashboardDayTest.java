/*
 * Checks what Dashboard does on its own when it starts. It opens the daily bonus depending on the
 * stored bonus day and year, and schedules the daily reminders. It also marks ads as removed when
 * a product is owned, shakes the play cards, holds a wake lock while in front and installs the
 * crash handler. Most tests launch once to store the player and the day, then change stored values
 * and start the menu again with restart.
 */
package com.fensabex.games.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.billing.util.IabHelper;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import utils.CrashHandler;
import utils.NotifyUser;
import utils.OnClearFromRecentService;
import utils.PreferenceManager;

/** What the menu does by the day and by itself: bonus, reminders, billing, upkeep. */
@RunWith(RobolectricTestRunner.class)
public class DashboardDayTest {
    Calendar today = Calendar.getInstance();

    /** A later start of the menu, after the first one stored the player and the day. */
    Dashboard restart() {
        // Turning first run off skips the sign-in offer that a first run makes.
        PreferenceManager.setFirstRun(false);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        Host.idle(600);
        return dashboard;
    }

    Intent bonusOpened(Dashboard dashboard) {
        Intent bonus = Host.started(dashboard);
        assertEquals(Dailybonus.class.getName(), bonus.getComponent().getClassName());
        return bonus;
    }

    @Test
    public void newDayOpensBonusWithNoPendingChips() throws Exception {
        Host.launch();
        // Storing any day of the month other than today's, together with last year, puts the last
        // bonus in the past: 2 if today is the 1st, otherwise 1.
        PreferenceManager.setBonusDay(today.get(Calendar.DATE) == 1 ? 2 : 1);
        PreferenceManager.setLastBonusYear(today.get(Calendar.YEAR) - 1);
        assertEquals(0, bonusOpened(restart()).getIntExtra("PendingChips", -1));
    }

    @Test
    public void uncollectedBonusReopensWithStoredPendingChips() throws Exception {
        Dashboard first = Host.launch().get();
        PreferenceManager.setBonusCollected(false);
        // Written with commit to the same "rummy" file that PreferenceManager uses, so the restart
        // reads 700 at once.
        first.getSharedPreferences("rummy", Context.MODE_PRIVATE).edit().putInt("pendingChips", 700).commit();
        Intent bonus = bonusOpened(restart());
        assertEquals(700, bonus.getIntExtra("PendingChips", -1));
        Robolectric.buildActivity(Dailybonus.class, bonus).setup();
        // Opening the bonus screen adds the pending chips: 10000 + 700 = 10700.
        assertEquals(10700L, PreferenceManager.getChips());
        assertTrue(PreferenceManager.isBonusCollected());
    }

    @Test
    public void clockSetBackCountsAsClaimed() throws Exception {
        Host.launch();
        PreferenceManager.setBonusDay(today.get(Calendar.DATE) == 1 ? 2 : 1);
        // A stored year after the current one means the clock was set back, so no bonus screen
        // starts.
        PreferenceManager.setLastBonusYear(today.get(Calendar.YEAR) + 1);
        assertNull(Host.started(restart()));
    }

    @Test
    public void newDaySetsTwoDailyRemindersThatPostWhileEnabled() throws Exception {
        Application app = Host.launch().get().getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // A new day schedules two alarms. Each repeats daily at hour 13 or 21 and targets
        // NotifyUser.
        assertEquals(2, scheduled.size());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertTrue(at.get(Calendar.HOUR_OF_DAY) == 13 || at.get(Calendar.HOUR_OF_DAY) == 21);
            assertEquals(NotifyUser.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        scheduled.get(0).operation.send();
        Host.idle(10);
        // Sending an alarm runs NotifyUser, which posts one notification while the setting is on.
        assertEquals(1, shadowOf(notifications).size());

        PreferenceManager.setNotificationEnabled(false);
        notifications.cancelAll();
        scheduled.get(1).operation.send();
        Host.idle(10);
        // With the setting off, the receiver returns before posting, so nothing shows after
        // cancelAll cleared the first notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void ownedProductMarksAdsRemoved() throws Exception {
        Host.launch();
        assertFalse(PreferenceManager.isAdsRemoved());
        // Marking this product as owned is what the restart's purchase check finds.
        IabHelper.ownedSkus.add("13cardgames3");
        restart();
        assertTrue(PreferenceManager.isAdsRemoved());
    }

    @Test
    public void shakesCardsInTurnHoldsWakeLockAndStartsService() throws Exception {
        ActivityController<Dashboard> controller = Host.launch();
        Dashboard dashboard = controller.get();
        // Frames drawn while the looper ran have shaken each card in turn, to the end.
        assertEquals(4, dashboard.shakeStep);
        // Finished shakes leave no animation on any of the three views.
        assertNull(dashboard.twoPlayerCard3.getAnimation());
        assertNull(dashboard.threePlayerCard3.getAnimation());
        assertNull(dashboard.playFourText.getAnimation());

        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(OnClearFromRecentService.class.getName(),
                shadowOf(dashboard.getApplication()).getNextStartedService().getComponent().getClassName());
        // Held only while the menu is in front: a pause lets it go, a resume takes it again.
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class).create().get();
        service.onTaskRemoved(null);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void crashHandlerSetWhenDashboardStartsBeforeLogin() throws Exception {
        // The default handler applies to the whole process, so it is saved here and restored in
        // finally to keep CrashHandler out of later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Host.install();
            // Built directly, with no Login before it, to show that Dashboard installs the handler
            // itself.
            Robolectric.buildActivity(Dashboard.class).setup();
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
