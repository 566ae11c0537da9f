package com.mellazo.turalo;

/**
 * One result of the tracks search. stream_url holds the track's numeric id, which
 * SongDetailActivity streams.
 */
public class Track {
    public String title, artwork_url, duration, track_type;
    public int stream_url;
}
