/*
 * Shows a splash screen while a background task fetches a JSON array by HTTP POST and saves the
 * "api_key" of its first element as "client_id" in the "MY_PREFS" preferences, where
 * SearchResultActivity reads it. A 4000 ms timer started in onCreate calls showAdThenNext, which
 * either shows a loaded interstitial and leaves navigation to its listener, or opens
 * SongListActivity at once and finishes. The timer and the fetch run independently, so the list
 * screen can open before the key has been saved.
 */
package com.mellazo.turalo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private String clientId;
    public static final String FONT_FILE = "Roboto-Light.ttf";
    TextView titleView, subtitleView;
    private Handler handler;
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        // Runs before the layout is set. Its result is only written to preferences, so nothing on
        // this screen waits for it.
        new LoadProfile().execute();

        setContentView(R.layout.a);
        setupFonts();

        // Initialize admob
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));

        //Interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.INTERSTITIAL_AD_UNIT_ID));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);

        // The handler is kept in a field so that onDestroy can cancel the delayed runnable.
        handler = new Handler();
        //after 4 secs, show the ad or go to the song list
        handler.postDelayed(new Runnable() {
            public void run()
            {
                showAdThenNext();
            }
        }, 4000);

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so the delayed runnable cannot start
        // SongListActivity after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setupFonts(){
        titleView = findViewById(R.id.txa);
        subtitleView = findViewById(R.id.txb);

        // Loads the font from the app's assets. FONT_FILE must name a file there, or creating the
        // typeface throws.
        Typeface type = Typeface.createFromAsset(getAssets(), FONT_FILE);
        titleView.setTypeface(type);
        subtitleView.setTypeface(type);
    }
    
    public void showAdThenNext() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // The listener is set right after show(). Only onAdClosed and onAdFailedToLoad move on
            // to the list and finish this screen.
            adsEvent();
        } else {
            Intent intent = new Intent(SplashActivity.this, SongListActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void adsEvent() {
        //Interstitial ad
        interstitialAd.setAdListener(new AdListener() {
            // AdListener is an abstract class
            @Override
            public void onAdOpened() {
                // Code to execute when the interstitial ad is displayed
            }

            // Takes the same path to the list as closing the ad.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to execute when an ad request fails
                Intent i = new Intent(SplashActivity.this, SongListActivity.class);
                startActivity(i);
                finish();
            }

            @Override
            public void onAdClosed() {
                Intent i = new Intent(SplashActivity.this, SongListActivity.class);
                startActivity(i);
                finish();
            }

            @Override
            public void onAdLeftApplication() {
                // Code to execute when the user has left the app
            }

            @Override
            public void onAdLoaded() {
                // Code to execute when an ad finishes loading
            }

        });

    }

    class LoadProfile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // Stays null if the request or the read throws. onPostExecute then fails to parse it
            // and catches the error, leaving any stored client_id as it was.
            String result = null;
            try {
                List<NameValuePair> params = new ArrayList<>();
                @SuppressWarnings("deprecation")
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(
                        SplashActivity.this.getString(R.string.url_link));
                // The parameter list is empty, so the POST sends an empty form body.
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                result = EntityUtils.toString(httpEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONArray jsonArray = new JSONArray(result);
                // Only the first element is used. An empty array throws here, and the exception is
                // caught below without saving anything.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                clientId = jsonObject.getString("api_key");

                SharedPreferences prefs = getSharedPreferences("MY_PREFS", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("client_id", clientId);
                // apply() stores the value in memory at once and writes it to disk in the
                // background.
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
