package com.mellazo.turalo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One row per track in SearchResultActivity's tracks: tjd shows the title; the hidden cau holds the
 * track id that a click reads back.
 */
public class TrackAdapter extends ArrayAdapter<Track> {

    public TrackAdapter(SearchResultActivity activity) {
        super(activity, R.layout.f, activity.tracks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.f, parent, false);
        Track track = getItem(position);
        ((TextView) row.findViewById(R.id.tjd)).setText(track.title);
        ((TextView) row.findViewById(R.id.cau)).setText(String.valueOf(track.id));
        return row;
    }
}
