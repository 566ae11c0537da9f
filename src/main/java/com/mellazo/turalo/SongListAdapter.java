package com.mellazo.turalo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One row per song in SongListActivity's songs: tjd shows the title, tar the artist; the hidden tid
 * and tlr hold the id and the lyrics that a click reads back.
 */
public class SongListAdapter extends ArrayAdapter<Song> {

    public SongListAdapter(SongListActivity activity) {
        super(activity, R.layout.e, activity.songs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.e, parent, false);
        Song song = getItem(position);
        ((TextView) row.findViewById(R.id.tid)).setText(song.id);
        ((TextView) row.findViewById(R.id.tjd)).setText("♫ " + song.judul);
        ((TextView) row.findViewById(R.id.tar)).setText(song.artis);
        ((TextView) row.findViewById(R.id.tlr)).setText(song.lirik);
        return row;
    }
}
