package com.mellazo.turalo;

/**
 * The downloader that SearchResultActivity uses for the tracks search; the work is DataDownloader's.
 */
public class TrackDownloader extends DataDownloader {

    public TrackDownloader(download_complete caller) {
        super(caller);
    }
}
