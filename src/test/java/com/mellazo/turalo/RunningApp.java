/*
 * Base for the screen tests. Before each test it starts the shared local server, which stays up
 * across tests, and routes AsyncTask work to a paused executor, so downloads run only when a test
 * calls settle(). The helpers read the activities' MY_PREFS file, set a private interstitial to
 * loaded through reflection, click list rows and build an options menu without an action bar.
 */
package com.mellazo.turalo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.ApiServer;

/** The app with the stand-in server running; downloads wait until settle(). */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {

    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the started downloads, then what they hand to the main thread. */
    void settle() {
        // runAll finishes the downloads, which post onPostExecute to the main looper; idle then
        // runs those posts, so the two steps cannot be swapped.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
    }

    /** A client id issued by the server, fetched as the splash does. */
    String issueClientId() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        return prefs().getString("client_id", null);
    }

    static void markAdLoaded(Activity activity) throws Exception {
        // Requires the activity to declare a field named interstitialAd; otherwise
        // getDeclaredField throws NoSuchFieldException.
        Field field = activity.getClass().getDeclaredField("interstitialAd");
        field.setAccessible(true);
        ((InterstitialAd) field.get(activity)).markLoaded();
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static Menu optionsMenu(Activity activity) {
        // A bare MenuBuilder lets onCreateOptionsMenu inflate the activity's menu, so tests can
        // find items by id.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }
}
