package com.mellazo.turalo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the remote tracks endpoint with the "client_id" from MY_PREFS, first with the keyword
 * it was launched with and then with queries typed into the search view. Tapping a result opens
 * SongDetailActivity.
 */
public class SearchResultActivity extends AppCompatActivity implements TrackDownloader.download_complete {

    //Ads
    private AdView mAdView;
    private InterstitialAd interstitialAd;

    private String clickedId;

    //Variables
    private String CLIENT_ID;
    private String lyrics, selectedTitle, selectedArtist, keyword;

    //Widgets
    public ProgressBar progressBar;
    public ListView list;
    public TrackAdapter adp;
    private View view;
    private double timeElapsed = 0;
    
    //Arrays
    public final ArrayList<Track> tracks = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c);
        overridePendingTransition(R.anim.a, R.anim.b);

        // Initialize admob
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));

        //Interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.INTERSTITIAL_AD_UNIT_ID));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);

        //Banner
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        //Get clientID
        SharedPreferences prefs = getSharedPreferences("MY_PREFS", MODE_PRIVATE);
        // This is null while LoadProfile has not yet stored a key.
        CLIENT_ID = prefs.getString("client_id", null);

        if (CLIENT_ID != null){
            CLIENT_ID = prefs.getString("client_id", "Null");
        }

        // Initialising progress bar
        progressBar = findViewById(R.id.sp_pro);

        //List Result
        list = findViewById(R.id.list_search);
        Intent intent = getIntent();
        selectedTitle = intent.getStringExtra("Judul");
        selectedArtist = intent.getStringExtra("Artis");
        lyrics = intent.getStringExtra("Lirik");
        keyword = intent.getStringExtra("Keyword");

        TrackDownloader downloader = new TrackDownloader(SearchResultActivity.this);
        // This first request has no limit parameter, unlike the one in get_music. client_id is
        // appended as it is, the keyword URL-encoded.
        downloader.download_data_from_link("http://api.soundcloud.com/tracks.json?client_id="
                + CLIENT_ID + "&q=" + Uri.encode(keyword));
        
        // Progress bar visible
        progressBar.setVisibility(View.VISIBLE);

        //Set Adapter
        adp = new TrackAdapter(SearchResultActivity.this);
        list.setAdapter(adp);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The id comes from the row's cau TextView rather than from tracks by position.
                // adsEvent reads clickedId later, when the ad ends.
                SearchResultActivity.this.clickedId = ((TextView) v.findViewById(R.id.cau)).getText().toString();

                //Ads
                if(SearchResultActivity.this.interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    adsEvent();
                } else {
                    Intent intent = new Intent(SearchResultActivity.this, SongDetailActivity.class);
                    // Judul, Artis and Lirik are those received in the launching intent, not those
                    // of the tapped track. Only Id comes from the row.
                    intent.putExtra("Judul", selectedTitle);
                    intent.putExtra("Artis", selectedArtist);
                    intent.putExtra("Id", clickedId);
                    intent.putExtra("Lirik", lyrics);
                    startActivity(intent);
                }

            }
        });

    }

    private void adsEvent(){
        //Interstitial ad
        interstitialAd.setAdListener(new AdListener() {

            // AdListener is an abstract class
            @Override
            public void onAdOpened() {
                // Code to execute when the interstitial ad is displayed
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to execute when an ad request fails
                Intent i = new Intent(SearchResultActivity.this, SongDetailActivity.class);
                i.putExtra("Judul", selectedTitle);
                i.putExtra("Artis", selectedArtist);
                i.putExtra("Id", clickedId);
                i.putExtra("Lirik", lyrics);
                startActivity(i);
            }

            @Override
            public void onAdClosed() {
                Intent i = new Intent(SearchResultActivity.this, SongDetailActivity.class);
                i.putExtra("Judul", selectedTitle);
                i.putExtra("Artis", selectedArtist);
                i.putExtra("Id", clickedId);
                i.putExtra("Lirik", lyrics);
                startActivity(i);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_c, menu);

        // menu_c must give action_search a support SearchView as its action view, or this cast
        // fails.
        final SearchView searchViewAndroidActionBar =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchViewAndroidActionBar.setIconified(true);

        searchViewAndroidActionBar.requestFocusFromTouch();

        // Set a listener on the SearchView to handle search queries.
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.i("SUBMIT QUERY ", query);
                get_music(query);
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchViewAndroidActionBar.setSubmitButtonEnabled(true);
                // Returning false leaves default handling to SearchView. The submit button is
                // enabled on the first change of text.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts a search limited to 100 tracks. The tracks list is emptied right after the request
     * starts, and get_data then refills it and notifies the adapter.
     */
    public void get_music(String music_name) {

        progressBar.setVisibility(View.VISIBLE);

        TrackDownloader downloader = new TrackDownloader(SearchResultActivity.this);
        downloader.download_data_from_link("http://api.soundcloud.com/tracks.json?client_id="
                        + CLIENT_ID + "&q=" + Uri.encode(music_name) + "&limit=" + 100);
        tracks.clear();
    }

    @Override
    public void get_data(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                Track music = new Track();
                music.title = jsonObject.getString("title");
                // A JSON null here becomes the string "null", while a missing key throws and ends
                // parsing.
                music.artwork_url = jsonObject
                        .getString("artwork_url");
                // An "id" that cannot be read as an int throws JSONException.
                music.id = jsonObject
                        .getInt("id");
                music.duration = jsonObject.getString("duration");
                music.track_type = jsonObject.getString("track_type");
                tracks.add(music);
            }
            adp.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            adp.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // This must come right after the finish triggered by super.onBackPressed() for the c/d
        // exit animation to apply.
        SearchResultActivity.this.overridePendingTransition(R.anim.c, R.anim.d);
        finish();
    }

}
