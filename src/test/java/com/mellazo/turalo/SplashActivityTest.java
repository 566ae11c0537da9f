/*
 * Checks the splash. The manifest launches it, its two texts share one custom font, and it opens
 * the song list after four seconds of looper time, once even across a rotation. It also stores the
 * api key the server issues as client_id. LoadProfile's onPostExecute is called directly to feed
 * replies of the wrong shape.
 */
package com.mellazo.turalo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends RunningApp {

    @Test
    public void launcherStartsSplashInItsFontThenSongListAfterFourSeconds() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mellazo.turalo");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Typeface font = ((TextView) splash.findViewById(R.id.txa)).getTypeface();
        // Both texts must hold the very same Typeface object, not merely equal ones.
        assertNotEquals(Typeface.DEFAULT, font);
        assertSame(font, ((TextView) splash.findViewById(R.id.txb)).getTypeface());

        // At three seconds nothing has started; one more second reaches the four-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SongListActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rotatedSplashOpensTheSongListOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Recreated two seconds in, then run four more seconds, past every timer either instance
        // set; exactly one song-list start may be recorded.
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(SongListActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void storesTheIssuedApiKeyAsClientId() {
        // A stale key is stored first, so the test shows the issued key replaces it.
        prefs().edit().putString("client_id", "earlier").apply();
        String clientId = issueClientId();
        assertNotNull(clientId);
        assertNotEquals("earlier", clientId);
    }

    @Test
    public void replyThatIsNotAnArrayWithApiKeyLeavesTheEarlierClientId() {
        prefs().edit().putString("client_id", "earlier").apply();
        // get() without setup skips onCreate, so no download of its own runs and each reply is fed
        // by hand.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // First an object instead of an array, then an array whose entry lacks api_key; neither
        // may change client_id.
        splash.new LoadProfile().onPostExecute("{\"api_key\": \"other\"}");
        splash.new LoadProfile().onPostExecute("[{\"key\": \"other\"}]");
        assertEquals("earlier", prefs().getString("client_id", null));
    }

    @Test
    public void loadedInterstitialOpensSongListWhenClosed() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The timer shows the loaded ad, and the stub's close callback, posted within the same
        // idle, starts the song list and finishes the splash.
        markAdLoaded(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(SongListActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
