package com.mellazo.turalo;

/**
 * One result of the tracks search. SongDetailActivity streams the track by its numeric id.
 */
public class Track {
    public String title, artwork_url, duration, track_type;
    public int id;
}
