/*
 * show() turns any started intent into a live screen. The intent's component class name picks the
 * Activity class, Robolectric builds it up to resumed, and the window's decor view is drawn into a
 * bitmap that is saved under the class's simple name. The test chains two calls, passing Login's
 * launch intent first and then the intent Login started after a second of idle time.
 */
package com.fensabex.games.rummy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from the manifest's launcher on a 1280x720 landscape phone, follows
 * Login to Dashboard and writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = Host.install();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = show(intent);
        Host.idle(1000);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        show(next);
    }

    static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Host.idle(100);
        System.out.println("Started " + screen.getName());
        View decor = activity.getWindow().getDecorView();
        // At xhdpi, density 2, the 640x360 dp qualifier gives a 1280x720 pixel decor; a decor of
        // zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }
}
