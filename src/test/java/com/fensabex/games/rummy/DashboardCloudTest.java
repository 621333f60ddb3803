/*
 * Drives Dashboard's first run and cloud-slot sync from a fresh launch. Each test begins on the
 * first-run sign-in dialog, where button2 signs in and button1 cancels. The slot helpers commit
 * player JSON the way another device would. Tests can therefore set what the cloud holds before
 * signing in, then read back what Dashboard uploaded. The side with more games played wins. A tie
 * keeps the local player on sign-in, and keeps the later-committed side on a conflict.
 */
package com.fensabex.games.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.gms.common.b_2;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.g.a_2;
import com.google.android.gms.games.g.i;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import utils.FreeChipReward;
import utils.PlayerKeys;
import utils.PreferenceManager;

/** First run, sign-in and the cloud slot "rummy-0". */
@RunWith(RobolectricTestRunner.class)
public class DashboardCloudTest {
    /**
     * The local player's id. It is the key of the local row in the player table and the part after
     * " : " in the uploaded description.
     */
    static final String ID = "02:00:00:00:00:00";
    Dashboard dashboard;

    @Before
    public void launch() throws Exception {
        dashboard = Host.launch().get();
    }

    static i.c open() {
        return c_2.q.a(null, "rummy-0", true).a();
    }

    /**
     * Takes a result that was opened earlier, so two results opened before either commit make
     * their writes compete.
     */
    static void commit(a_2 snapshot, String json) {
        snapshot.b().a(json.getBytes());
        c_2.q.a(null, snapshot, new com.google.android.gms.games.g.f.a_2().a("other device").a());
    }

    static JSONObject slot() throws Exception {
        return new JSONObject(new String(open().c().b().d()));
    }

    /**
     * Only the name and games played vary: games played decides which side is kept, and the name
     * shows which side that was.
     */
    static String cloud(String name, int gamesPlayed) {
        return "{\"userName\":\"" + name + "\",\"chips\":50000,\"gamesPlayed\":" + gamesPlayed
                + ",\"handsWon\":2,\"bestHand\":40}";
    }

    void signIn() {
        assertEquals("Google Play Game Sign-In", Host.text(Host.dialog(), R.id.tvTitle));
        Host.dialog().findViewById(R.id.button2).performClick();
        Host.idle(200);
    }

    @Test
    public void cancelOpensHowToPlayAndEndsFirstRun() {
        Host.dialog().findViewById(R.id.button1).performClick();
        Intent howTo = Host.started(dashboard);
        assertEquals(HowToPlay.class.getName(), howTo.getComponent().getClassName());
        assertFalse(PreferenceManager.isFirstRun());
        assertFalse(PreferenceManager.isPlayGamesConnected());
    }

    @Test
    public void signInToEmptySlotOpensHowToPlayAndUploadsLocalPlayer() throws Exception {
        signIn();
        assertTrue(PreferenceManager.isPlayGamesConnected());
        assertFalse(PreferenceManager.isFirstRun());
        assertEquals(HowToPlay.class.getName(), Host.started(dashboard).getComponent().getClassName());
        JSONObject uploaded = slot();
        assertEquals("Guest", uploaded.getString(PlayerKeys.userName));
        // With an empty slot the local player is uploaded: name Guest, 10000 chips, 0 games, and a
        // description of the chips, then " : ", then the id.
        assertEquals(10000, uploaded.getLong(PlayerKeys.chips));
        assertEquals(0, uploaded.getInt(PlayerKeys.gamesPlayed));
        assertEquals("10000 : " + ID, open().c().a().description);
    }

    @Test
    public void cloudPlayerWithMoreGamesIsAppliedAndShown() throws Exception {
        commit(open().c(), cloud("Cloud Player", 5));
        signIn();
        // The cloud's 5 games beat the local 0, so the cloud player is applied. 50000 shows with
        // grouping and padding, and "Cloud Player" shortens to the first name plus an initial.
        assertEquals(" 50,000 ", Host.text(dashboard, R.id.chips_text));
        assertEquals("Cloud P.", Host.text(dashboard, R.id.level_txt));
        HashMap<String, String> stats = new FreeChipReward(dashboard).getPlayerStats(ID);
        assertEquals("5", stats.get(PlayerKeys.gamesPlayed));
        assertEquals("2", stats.get(PlayerKeys.handsWon));
        assertEquals("40", stats.get(PlayerKeys.bestHand));
    }

    @Test
    public void cloudPlayerWithNoMoreGamesIsReplacedByLocal() throws Exception {
        commit(open().c(), cloud("Cloud Player", 0));
        signIn();
        // 0 against 0 is not more, so the local 10000 chips stay and the slot is overwritten with
        // Guest.
        assertEquals(10000L, PreferenceManager.getChips());
        assertEquals("Guest", slot().getString(PlayerKeys.userName));
    }

    @Test
    public void signInWithoutNetworkAlerts() {
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.dialog().findViewById(R.id.button2).performClick();
        assertEquals("No Internet", Host.text(Host.dialog(), R.id.tvTitle));
        // The failed attempt leaves first run on, so sign-in is offered again.
        assertTrue(PreferenceManager.isFirstRun());
    }

    @Test
    public void conflictKeepsSideWithMoreGamesAndTieKeepsTheOther() throws Exception {
        // Games for mine and theirs in each round. In 3 vs 5 and 7 vs 5 the side with more is
        // kept; in the 5 vs 5 tie, theirs is kept.
        int[][] games = { { 3, 5 }, { 5, 5 }, { 7, 5 } };
        String[] kept = { "theirs", "theirs", "mine" };
        for (int k = 0; k < games.length; k++) {
            a_2 mine = open().c();
            a_2 theirs = open().c();
            commit(mine, cloud("mine", games[k][0]));
            commit(theirs, cloud("theirs", games[k][1]));
            i.c conflict = open();
            // The test expects 4004 from a slot left by two competing commits, and 0 once it is
            // resolved.
            assertEquals(4004, conflict.b().d());
            a_2 resolved = Dashboard.resolveSnapshot(conflict, 0);
            assertEquals(kept[k], new JSONObject(new String(resolved.b().d())).getString(PlayerKeys.userName));
            assertEquals(0, open().b().d());
        }
    }

    @Test
    public void uploadOverConflictResolvesThenWritesLocalPlayer() throws Exception {
        signIn();
        a_2 stale = open().c();
        commit(open().c(), cloud("Cloud Player", 5));
        // The stale result was opened before the 5-game commit, so its commit competes with that
        // one. updateSavedGames must resolve the conflict and still leave Guest in the slot.
        commit(stale, cloud("Stale Player", 1));
        Dashboard.updateSavedGames();
        assertEquals(0, open().b().d());
        assertEquals("Guest", slot().getString(PlayerKeys.userName));
    }

    @Test
    public void resolvableConnectionFailureStartsResolutionThenConnects() {
        PendingIntent resolution = PendingIntent.getActivity(dashboard, 0, new Intent("sign.in"), PendingIntent.FLAG_IMMUTABLE);
        dashboard.a(new b_2(4, resolution));
        ShadowActivity.IntentSenderRequest request = shadowOf(dashboard).getLastIntentSenderRequest();
        // The failure's pending intent is expected to start with request code 6005; returning
        // RESULT_OK under that code then connects.
        assertEquals(6005, request.requestCode);
        assertFalse(PreferenceManager.isPlayGamesConnected());
        dashboard.onActivityResult(6005, Activity.RESULT_OK, null);
        Host.idle(200);
        assertTrue(PreferenceManager.isPlayGamesConnected());
    }

    @Test
    public void firstRunLoadsLeaderboardAndLocalPlayerWhoseStatsLast() {
        FreeChipReward players = new FreeChipReward(dashboard);
        // bot1 comes from the bundled leaderboard data with 120 games; the local row starts at 0.
        assertEquals("120", players.getPlayerStats("bot1").get(PlayerKeys.gamesPlayed));
        assertEquals("0", players.getPlayerStats(ID).get(PlayerKeys.gamesPlayed));
        players.setGamesPlayed(ID, 9);
        players.setBestHand(ID, 300);
        // A new helper reads the same database file, so the stats written above outlast the
        // instance that wrote them.
        HashMap<String, String> stats = new FreeChipReward(dashboard).getPlayerStats(ID);
        assertEquals("9", stats.get(PlayerKeys.gamesPlayed));
        assertEquals("300", stats.get(PlayerKeys.bestHand));
    }
}
