/*
 * Runs the detail screen against Robolectric's MediaPlayer shadow. The test registers media for
 * the exact stream address built from Id 5001 and client id key-1, then starts the activity with
 * the song extras. It checks the three texts, toggles playback twice and confirms that destroying
 * the screen releases the player.
 */
package com.mellazo.turalo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SongDetailActivityTest extends RunningApp {

    @Test
    public void showsTheSongAndStreamsTheTrackWithOnePlayPauseButton() {
        prefs().edit().putString("client_id", "key-1").apply();
        // The shadow prepares only registered sources, so this string must match the address the
        // activity builds; 200000 is the duration in milliseconds and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("http://api.soundcloud.com/tracks/5001/stream?client_id=key-1"),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
        Intent intent = new Intent().putExtra("Id", "5001").putExtra("Judul", "♫ Silver River")
                .putExtra("Artis", "Nina Vale").putExtra("Lirik", "Follow the silver river");
        ActivityController<SongDetailActivity> controller =
                Robolectric.buildActivity(SongDetailActivity.class, intent).setup();
        SongDetailActivity activity = controller.get();
        assertEquals("♫ Silver River", ((TextView) activity.findViewById(R.id.tjd)).getText().toString());
        assertEquals("Nina Vale", ((TextView) activity.findViewById(R.id.tar)).getText().toString());
        assertEquals("Follow the silver river", ((TextView) activity.findViewById(R.id.tlr)).getText().toString());

        Button play = activity.findViewById(R.id.play);
        // Runs the queued preparation, so onPrepared has enabled the button before the first
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        assertTrue(activity.player.isPlaying());
        assertEquals("Pause", play.getText().toString());
        play.performClick();
        assertFalse(activity.player.isPlaying());
        assertEquals("Play", play.getText().toString());

        ShadowMediaPlayer player = shadowOf(activity.player);
        controller.destroy();
        // END is the shadow's state after release(), reached through onDestroy.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
