/*
 * Plays the app unattended for six simulated seconds. Whenever the current screen has started
 * another activity, that intent is built and set up as the new current screen. At the end the last
 * screen is printed with its visible texts and list rows. Real sleeps run beside the looper time,
 * so downloads on background threads can finish before their results are delivered.
 */
package com.mellazo.turalo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * The README's start (not run by the test command): with the stand-in server running, the host
 * starts the app's launcher activity as Android's launcher does, runs the main looper as time
 * passes, starts each activity asked for, and prints the screen it lands on with its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        ApiServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Sixty passes of 100 ms each. getNextStartedActivity returns null when nothing new has
        // started, which keeps the current screen for the next pass.
        for (int ms = 0; ms < 6000; ms += 100) {
            if (intent != null) {
                // The class is loaded by name from the intent, so any activity the app starts can
                // be built.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(100);
            // Advancing the main looper clock fires delayed posts, such as a splash timer, and
            // delivers finished downloads to the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        System.out.println();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Rows are made fresh from the adapter instead of being read from the list's children, so
        // every row prints without a layout pass, one per output line.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.print("  row:");
                print(list.getAdapter().getView(i, null, list));
                System.out.println();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Buttons are TextViews too, so their labels print alongside plain text.
            System.out.print("  " + ((TextView) view).getText());
        }
    }
}
