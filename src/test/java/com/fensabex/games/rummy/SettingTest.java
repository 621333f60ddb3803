/*
 * Opens the settings screen from a freshly launched Dashboard and checks that its three toggles
 * show and save the sound, vibrate and notification states. Each test starts a new launch in the
 * @Before step. open() taps the Dashboard's button and builds Setting from the intent that tap
 * started, so a second open() reads whatever the earlier toggles stored.
 */
package com.fensabex.games.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

import utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    Dashboard dashboard;

    @Before
    public void launch() throws Exception {
        dashboard = Host.launch().get();
    }

    Setting open() {
        Host.tap(dashboard, R.id.setting_btn);
        // Host.started takes the started intent off the queue, so each call to open() needs its
        // own tap before it.
        return Robolectric.buildActivity(Setting.class, Host.started(dashboard)).setup().get();
    }

    @Test
    public void showsStoredStatesOfNewPlayer() {
        Setting setting = open();
        assertEquals("SOUND ON", Host.text(setting, R.id.stext1));
        assertEquals("VIBRATE OFF", Host.text(setting, R.id.stext2));
        assertEquals("NOTIFICATION ON", Host.text(setting, R.id.stext3));
        // checkBox1 is the sound toggle, so it starts checked for a new player.
        assertTrue(((CheckBox) setting.findViewById(R.id.checkBox1)).isChecked());
    }

    @Test
    public void togglesSaveUpdateLabelsClickAndLastAcrossRestart() {
        Setting setting = open();
        // Counts the tones already played by the launch and the tap, so the checks below measure
        // only this test's clicks.
        int clicks = ShadowToneGenerator.getPlayedTones().size();
        setting.findViewById(R.id.vibrate_chk).performClick();
        assertEquals("VIBRATE ON", Host.text(setting, R.id.stext2));
        assertTrue(PreferenceManager.isVibrateEnabled());
        setting.findViewById(R.id.checkBox2).performClick();
        assertEquals("NOTIFICATION OFF", Host.text(setting, R.id.stext3));
        assertFalse(PreferenceManager.isNotificationEnabled());
        setting.findViewById(R.id.checkBox1).performClick();
        assertEquals("SOUND OFF", Host.text(setting, R.id.stext1));
        assertFalse(PreferenceManager.isSoundEnabled());
        assertFalse(ClickSoundPlayer.soundEnabled);
        // Each toggle clicked; the sound toggle's own click still played before it switched off.
        assertEquals(clicks + 3, ShadowToneGenerator.getPlayedTones().size());
        // With sound off, a direct play adds no tone, and the count stays at clicks + 3.
        ClickSoundPlayer.play();
        assertEquals(clicks + 3, ShadowToneGenerator.getPlayedTones().size());

        Setting again = open();
        assertEquals("SOUND OFF", Host.text(again, R.id.stext1));
        assertEquals("VIBRATE ON", Host.text(again, R.id.stext2));
        assertEquals("NOTIFICATION OFF", Host.text(again, R.id.stext3));
    }

    @Test
    public void feedbackTextAndIconSendEmailWithVersion() {
        Setting setting = open();
        // Both the feedback text and its icon must lead to the same chooser.
        for (int id : new int[] { R.id.FeedBack_btn, R.id.da_setting_image4 }) {
            setting.findViewById(id).performClick();
            Intent chooser = Host.started(setting);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The subject ends with the app version in parentheses, here 1.0.
            assertEquals("13 Card Games Feedback(Android)(1.0)", email.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void closeFinishes() {
        Setting setting = open();
        setting.findViewById(R.id.setting_close).performClick();
        assertTrue(setting.isFinishing());
    }
}
