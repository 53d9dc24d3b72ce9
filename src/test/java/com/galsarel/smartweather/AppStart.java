/*
 * Launches the app as the launcher would, under Robolectric with native graphics, then prints the
 * visible texts of the screen it settles on and saves that screen as a PNG. Device sends the
 * weather requests to the local weather service, and the device location comes from the lat and
 * lon system properties, each 0 when unset. The run follows at most ten screen changes, and before
 * each one it runs the main looper for Device.await's full span.
 */
package com.galsarel.smartweather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android would, with Robolectric as its host (see README):
 * mvn -B -q test -Dtest=AppStart -Dlat=51.51 -Dlon=-0.13
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Device.useWeatherService();
        // Both properties go through Double.parseDouble, so a non-numeric value ends the run
        // before anything launches.
        Device.locateAt(Double.parseDouble(System.getProperty("lat", "0")), Double.parseDouble(System.getProperty("lon", "0")));
        // The launcher intent's component names the entry activity, whose class is loaded by name
        // and launched through Device.
        Intent launch = Device.app().getPackageManager().getLaunchIntentForPackage(Device.app().getPackageName());
        Activity screen = Device.launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class));
        // Ten rounds bound a chain of screens that keep starting one another; the loop stops early
        // once no further activity was started.
        for (int hop = 0; hop < 10; hop++) {
            // A supplier that never holds makes await run all 200 rounds with 25 ms sleeps, about
            // five seconds, before it returns false.
            Device.await(() -> false); // the whole wait: the screen's requests finish
            Activity next = Device.next();
            if (next == null) {
                break;
            }
            screen = next;
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + texts);

        View decor = screen.getWindow().getDecorView();
        // The decor view must already be laid out, because Bitmap.createBitmap throws on a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so only text on
        // screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and each other text goes on its own indented line after the
        // screen name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
