/*
 * Checks the menu screen, Dashboard, from a fresh launch with 10000 chips and the player Guest. It
 * covers the texts the menu shows, which screen each tap starts, and when a table is refused for
 * too few chips. It also covers the dialogs after a game, when out of chips, on back, and from
 * messages sent to the menu's handler. refresh pauses and resumes the menu so it re-reads stored
 * values. opened taps a view and returns the class of the screen started, or null.
 */
package com.fensabex.games.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import utils.AppConfig;
import utils.PreferenceManager;

/** The menu: what it shows, the screens and dialogs it opens. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    ActivityController<Dashboard> controller;
    Dashboard dashboard;

    @Before
    public void launch() throws Exception {
        controller = Host.launch();
        dashboard = controller.get();
    }

    void refresh() {
        // The menu picks up changed values on resume, so tests change preferences or AppConfig and
        // then call this.
        controller.pause().resume();
    }

    String opened(int id) {
        Host.tap(dashboard, id);
        Intent intent = Host.started(dashboard);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsChipsNamePointsPictureAndVersion() {
        // Chip counts show grouped, with a space on each side.
        assertEquals(" 10,000 ", Host.text(dashboard, R.id.chips_text));
        assertEquals("Guest", Host.text(dashboard, R.id.level_txt));
        assertEquals("10 * pt", Host.text(dashboard, R.id.tvEntryChipPlayNow_2Players));
        assertEquals("10 * pt", Host.text(dashboard, R.id.tvEntryChipPlayNow_4Players));
        assertEquals(R.drawable.me, shadowOf(((android.widget.ImageView) dashboard.findViewById(R.id.pic))
                .getDrawable()).getCreatedFromResId());
        assertEquals("1.0", Host.text(dashboard, R.id.version));

        // A stored picture file (the start draws natively, as here) shows instead of the default.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Returns "success" once the bitmap is stored as the picture file that the menu loads on
        // resume.
        assertEquals("success", Dashboard.saveTempPhoto(red));
        refresh();
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) dashboard.findViewById(R.id.pic)).getDrawable()).getBitmap();
        // The 64-pixel source shows 256 pixels wide, and its center stays red.
        assertEquals(256, shown.getWidth());
        assertTrue(Color.red(shown.getPixel(128, 128)) > 200 && Color.green(shown.getPixel(128, 128)) < 60);
    }

    @Test
    public void chipsTextAndNameFormats() {
        long[] chips = { 0, 100000, 1500000 };
        // 0 shows as just the two spaces, and 100000 shows in full with grouping. 1500000 shows in
        // compact form: 1500000 / 1000 / 1000 = 1.5, giving "1.5M".
        String[] shown = { "  ", " 100,000 ", " 1.5M " };
        for (int i = 0; i < chips.length; i++) {
            PreferenceManager.setChips(chips[i]);
            refresh();
            assertEquals(shown[i], Host.text(dashboard, R.id.chips_text));
        }
        PreferenceManager.setUserName("Alpha Beta");
        refresh();
        assertEquals("Alpha B.", Host.text(dashboard, R.id.level_txt));
        // Two spaces leave an empty second word, so no initial follows. A single word stays as it
        // is, and null returns null.
        assertEquals("Alpha ", dashboard.formatName("Alpha  Beta"));
        assertEquals("Alpha", dashboard.formatName("Alpha"));
        assertNull(dashboard.formatName(null));
    }

    @Test
    public void tableCardOpensPlayingWithEnoughChips() {
        Host.tap(dashboard, R.id.three_bk1);
        Intent play = Host.started(dashboard);
        assertEquals(Playing.class.getName(), play.getComponent().getClassName());
        // The three-player card passes 3 as the player count.
        assertEquals(3, play.getIntExtra("player", 0));
    }

    @Test
    public void tooFewChipsOpenBuyChipsDialog() {
        // One below 1400, the floor for 10-point tables, so the Buy Chips dialog opens instead of
        // a game.
        PreferenceManager.setChips(1399);
        Host.tap(dashboard, R.id.two_bk1);
        assertEquals("Buy Chips", Host.text(Host.dialog(), R.id.tvTitle));
        assertEquals(dashboard.getString(R.string.You_dont_have_sufficient_chips_to_play_on_this_table),
                Host.text(Host.dialog(), R.id.tvMessage));
        // button2 only closes the dialog; no screen starts.
        Host.dialog().findViewById(R.id.button2).performClick();
        assertFalse(Host.dialog().isShowing());
        assertNull(Host.started(dashboard));

        // 25 points need 140 x 25 = 3500 chips.
        dashboard.getSharedPreferences("rummy", Context.MODE_PRIVATE).edit().putInt("fourPlayerPoint", 25).commit();
        PreferenceManager.setChips(3499);
        Host.tap(dashboard, R.id.play_four_bk);
        assertEquals("You don't have enough chips to play on this table", Host.text(Host.dialog(), R.id.tvMessage));
        // Waits before the click. button1 then opens the store, and only that one screen starts.
        Host.idle(1000);
        Host.dialog().findViewById(R.id.button1).performClick();
        assertEquals(Store.class.getName(), Host.started(dashboard).getComponent().getClassName());
        assertNull(Host.started(dashboard));
        // Exactly 3500 is enough, so the floor is inclusive; the chosen points become
        // AppConfig.selectedPoint.
        PreferenceManager.setChips(3500);
        assertEquals(Playing.class.getName(), opened(R.id.play_four_bk));
        assertEquals(25, AppConfig.selectedPoint);
    }

    @Test
    public void menuButtonsOpenTheirScreensAndQuickTapsAreDropped() {
        assertEquals(Tables.class.getName(), opened(R.id.play_on_table));
        assertEquals(Setting.class.getName(), opened(R.id.setting_btn));
        assertEquals(Profile.class.getName(), opened(R.id.profile_container));
        assertEquals(Store.class.getName(), opened(R.id.chips_text));
        assertEquals(Store.class.getName(), opened(R.id.removead_frame));
        Host.tap(dashboard, R.id.invite_btn);
        Intent howTo = Host.started(dashboard);
        assertEquals(HowToPlay.class.getName(), howTo.getComponent().getClassName());
        // Invite opens HowToPlay with the open extra set. The three-player entry opens Tables for
        // 3 players, marked as coming from point selection.
        assertTrue(howTo.getBooleanExtra("open", false));
        Host.tap(dashboard, R.id.frmPlayNowEntryPoint_3Players);
        Intent tables = Host.started(dashboard);
        assertEquals(3, tables.getIntExtra("players", 0));
        assertTrue(tables.getBooleanExtra("isFromPointSelection", false));

        dashboard.findViewById(R.id.setting_btn).performClick();
        // A second click straight after the tap is dropped, so nothing starts.
        assertNull(Host.started(dashboard));
    }

    @Test
    public void shareNeedsNetworkAndStartsTimer() throws Exception {
        Host.tap(dashboard, R.id.share_bg);
        Intent share = Host.started(dashboard);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.fensabex.games.rummy"));
        // shareSeconds is set some time after the share starts, so the test waits up to 100 rounds
        // of sleeping and idling 10 ms before checking it.
        for (int i = 0; i < 100 && AppConfig.getInstance().shareSeconds == 0; i++) {
            Thread.sleep(10);
            Host.idle(10);
        }
        assertTrue(AppConfig.getInstance().shareSeconds > 0);

        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.tap(dashboard, R.id.share_bg);
        // Without a network nothing starts, and the No Internet Available dialog shows.
        assertNull(Host.started(dashboard));
        assertEquals("No Internet Available", Host.text(Host.dialog(), R.id.tvTitle));
    }

    @Test
    public void rateOpensStorePage() {
        Host.tap(dashboard, R.id.rate_bg);
        Intent rate = Host.started(dashboard);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.fensabex.games.rummy", rate.getDataString());
    }

    @Test
    public void backAsksBeforeExit() {
        dashboard.onBackPressed();
        Dialog exit = Host.dialog();
        assertEquals("Exit Game", Host.text(exit, R.id.tvTitle));
        // button2 keeps the game open; button1 finishes the activity.
        exit.findViewById(R.id.button2).performClick();
        assertFalse(exit.isShowing());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        Host.dialog().findViewById(R.id.button1).performClick();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void afterGameShowsResultOnceWithEarnedChipsAdded() {
        // The game starts from 10000 chips.
        Host.tap(dashboard, R.id.two_bk1);
        controller.pause();
        Playing playing = Robolectric.buildActivity(Playing.class, Host.started(dashboard)).setup().get();
        PreferenceManager.setChips(10600);
        Playing.earnedChips = 100;
        playing.finish();
        controller.resume();
        // The result is 10600 - 10000 = 600. The 100 earned chips are then added: 10600 + 100 =
        // 10700.
        assertEquals("You Win 600 Chips", Host.text(Host.dialog(), R.id.tvTitle));
        assertEquals(10700L, PreferenceManager.getChips());
        Host.dialog().findViewById(R.id.button3).performClick();
        assertEquals(Store.class.getName(), Host.started(dashboard).getComponent().getClassName());
        refresh();
        // A further resume shows no result again and adds nothing more.
        assertEquals(10700L, PreferenceManager.getChips());

        AppConfig.getInstance().chipsBeforeGame = 11000;
        AppConfig.getInstance().gameFinished = true;
        refresh();
        // A stored start of 11000 against 10700 chips now gives a loss of 300.
        assertEquals("You Lost 300 Chips", Host.text(Host.dialog(), R.id.tvTitle));
    }

    @Test
    public void outOfChipsDialogBuysOrCloses() {
        int[] buttons = { R.id.chip_dialog_buybtn, R.id.chip_dialog_freebtn, R.id.chip_dialog_close };
        for (int button : buttons) {
            AppConfig.getInstance().showOutOfChips = true;
            refresh();
            Dialog out = Host.dialog();
            assertEquals("Out of Chips", Host.text(out, R.id.chip_dilog_title));
            out.findViewById(button).performClick();
            assertFalse(out.isShowing());
        }
        // Of the three buttons, only buy starts a screen, the store; free and close just dismiss
        // the dialog.
        assertEquals(Store.class.getName(), Host.started(dashboard).getComponent().getClassName());
        assertNull(Host.started(dashboard));
    }

    @Test
    public void mainHandlerMessages() {
        // 7777 with "500" brings up the Reward dialog and adds one to the reward count. 36 with
        // "data" sets pendingData. 8888 carries no object.
        Dashboard.mainHandler.sendMessage(Message.obtain(null, 7777, "500"));
        Dashboard.mainHandler.sendMessage(Message.obtain(null, 8888));
        Dashboard.mainHandler.sendMessage(Message.obtain(null, 36, "data"));
        Host.idle(10);
        assertEquals("Reward", Host.text(Host.dialog(), R.id.tvTitle));
        assertEquals("500 Chips Added", Host.text(Host.dialog(), R.id.tvMessage));
        assertEquals(1, PreferenceManager.getRewardCount());
        assertEquals("data", dashboard.pendingData);
    }
}
