/*
 * Stand-in base for the game's screens that are not part of this code (the table, the table
 * list, the tutorial, help, the profile and the daily bonus): a plain screen that shows its
 * name and the extras it was given, and closes on back.
 */
package com.fensabex.games.rummy;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class StandInScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder shown = new StringBuilder(getClass().getSimpleName());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                shown.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        TextView text = new TextView(this);
        text.setText(shown);
        text.setTextSize(28);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(20, 60, 30));
        setContentView(text);
    }
}
