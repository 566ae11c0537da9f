package com.mellazo.turalo;

/**
 * One entry of the song list downloaded from link_json. An empty id sends the row to the search
 * screen.
 */
public class Song {
    public String id, judul, artis, lirik;
}
