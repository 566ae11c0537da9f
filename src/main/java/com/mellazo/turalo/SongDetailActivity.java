/*
 * Fills the three texts from the starting intent, then points a MediaPlayer at a stream address
 * built from the Id extra and the stored client id. It prepares the player asynchronously, so
 * onCreate returns before any network work. onPrepared enables the button, each click toggles the
 * same player, and onDestroy releases it, after which player must not be used.
 */
package com.mellazo.turalo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

/**
 * Shows the Judul, Artis and Lirik it was started with and streams the track Id with the
 * "client_id" from MY_PREFS. One button plays and pauses; the player is released with the screen.
 */
public class SongDetailActivity extends AppCompatActivity {

    MediaPlayer player;
    private Button playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tjd)).setText(intent.getStringExtra("Judul"));
        ((TextView) findViewById(R.id.tar)).setText(intent.getStringExtra("Artis"));
        ((TextView) findViewById(R.id.tlr)).setText(intent.getStringExtra("Lirik"));

        // Null when no key has been stored yet; string concatenation then writes the text null
        // into the address.
        String clientId = getSharedPreferences("MY_PREFS", MODE_PRIVATE).getString("client_id", null);
        playButton = findViewById(R.id.play);
        player = new MediaPlayer();
        // The button stays disabled until the stream is prepared.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playButton.setEnabled(true);
            }
        });
        // If setDataSource throws, the error is only logged, prepareAsync never runs and
        // onPrepared never enables the button.
        try {
            player.setDataSource("http://api.soundcloud.com/tracks/" + intent.getStringExtra("Id")
                    + "/stream?client_id=" + clientId);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player's own state, not the label, picks the action, so label and playback
                // stay in step on every click.
                if (player.isPlaying()) {
                    player.pause();
                    playButton.setText("Play");
                } else {
                    player.start();
                    playButton.setText("Pause");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, so the stream is freed together with the screen.
        player.release();
        super.onDestroy();
    }
}
