package com.mellazo.turalo;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches a link in the background and hands the body to the caller's get_data on the main
 * thread, after the caller's current method has returned. A failed download hands on nothing.
 */
public class DataDownloader {

    public interface download_complete {
        void get_data(String data);
    }

    private final download_complete caller;

    public DataDownloader(download_complete caller) {
        this.caller = caller;
    }

    public void download_data_from_link(final String link) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... args) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                    try {
                        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    caller.get_data(result);
                }
            }
        }.execute();
    }
}
