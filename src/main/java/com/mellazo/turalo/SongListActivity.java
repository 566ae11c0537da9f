package com.mellazo.turalo;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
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
 * Shows the songs downloaded from link_json. Rows with an empty id open SearchResultActivity. All
 * other rows open SongDetailActivity, possibly after an interstitial.
 */
public class SongListActivity extends AppCompatActivity implements DataDownloader.download_complete {

    //Ads
    private AdView mAdView;
    private InterstitialAd interstitialAd;

    //Variables
    public ListView list;
    public SongListAdapter adp;
    public ProgressBar progressBar;
    private TextView emptyView;
    public ArrayList<Song> songs = new ArrayList<>();

    //Item IDs
    private TextView idView, titleView, artistView, lyricsView;

    //Variables
    private String selectedId, selectedTitle,
                    selectedArtist, selectedLyrics,
                    selectedKeyword;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b);
        overridePendingTransition(R.anim.a, R.anim.b);

        // Initialize admob
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));

        // Initialize interstitial & request ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.INTERSTITIAL_AD_UNIT_ID));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);

        //Banner
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // Initialising progress bar
        progressBar = findViewById(R.id.sp_pro);

        //Data Loader
        DataDownloader downloader = new DataDownloader(SongListActivity.this);
        // get_data uses progressBar, emptyView and adp, which are all assigned later in this method,
        // so the result must not be delivered before onCreate returns.
        downloader.download_data_from_link(SongListActivity.this.getString(R.string.link_json));

        // A textview for the list view
        emptyView = findViewById(R.id.empty);
        // setEmptyView below shows this text only while the adapter reports no rows.
        emptyView.setText("Please Wait, Loading...");

        // Progress bar visible
        progressBar.setVisibility(View.VISIBLE);

        //Main ListView
        list = findViewById(R.id.b_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Get the ids of the selected items
                SongListActivity.this.idView = v.findViewById(R.id.tid);
                SongListActivity.this.titleView = v.findViewById(R.id.tjd);
                SongListActivity.this.artistView = v.findViewById(R.id.tar);
                SongListActivity.this.lyricsView = v.findViewById(R.id.tlr);

                // Get values from ids
                selectedId = SongListActivity.this.idView.getText().toString();
                selectedTitle = SongListActivity.this.titleView.getText().toString();
                // The keyword is the title with every "♫ " removed, then a space, then the artist.
                // For example, title "♫ Song A" and artist "Artist B" give "Song A Artist B".
                selectedKeyword = SongListActivity.this.titleView.getText().toString().replace("♫ ","") + " " + SongListActivity.this.artistView.getText().toString();
                selectedArtist = SongListActivity.this.artistView.getText().toString();
                selectedLyrics = SongListActivity.this.lyricsView.getText().toString();

                //Items without an id go to the search screen
                if(SongListActivity.this.idView.getText().equals("")){
                    Intent intent = new Intent(SongListActivity.this, SearchResultActivity.class);
                    intent.putExtra("Id", selectedId);
                    intent.putExtra("Judul", selectedTitle);
                    intent.putExtra("Artis", selectedArtist);
                    intent.putExtra("Lirik", selectedLyrics);
                    intent.putExtra("Keyword", selectedKeyword);
                    startActivity(intent);
                }else{
                    // Only rows with an id can trigger the interstitial. When it is shown,
                    // SongDetailActivity is started from the adsEvent listener instead of here.
                    if(interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        adsEvent();
                    } else {
                        Intent intent = new Intent(SongListActivity.this, SongDetailActivity.class);
                        intent.putExtra("Id", selectedId);
                        intent.putExtra("Judul", selectedTitle);
                        intent.putExtra("Artis", selectedArtist);
                        intent.putExtra("Lirik", selectedLyrics);
                        intent.putExtra("Keyword", selectedKeyword);
                        startActivity(intent);
                    }
                }
            }
        });
        
        //Set Adapter
        adp = new SongListAdapter(this);
        list.setAdapter(adp);
        // Put into empty view as we have the empty view
        list.setEmptyView(emptyView);

    }

    /**
     * Both failure and close open SongDetailActivity. The selected* fields are read when the
     * callback fires, so they describe the last row clicked. This activity is not finished, so
     * Back returns to the list.
     */
    private void adsEvent() {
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
                Intent intent = new Intent(SongListActivity.this, SongDetailActivity.class);
                intent.putExtra("Id", selectedId);
                intent.putExtra("Judul", selectedTitle);
                intent.putExtra("Artis", selectedArtist);
                intent.putExtra("Lirik", selectedLyrics);
                intent.putExtra("Keyword", selectedKeyword);
                startActivity(intent);
            }

            @Override
            public void onAdClosed() {
                Intent intent = new Intent(SongListActivity.this, SongDetailActivity.class);
                intent.putExtra("Id", selectedId);
                intent.putExtra("Judul", selectedTitle);
                intent.putExtra("Artis", selectedArtist);
                intent.putExtra("Lirik", selectedLyrics);
                intent.putExtra("Keyword", selectedKeyword);
                startActivity(intent);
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
    
    /**
     * Expects an array of objects that each have "id", "judul", "artis" and "lirik". A missing key
     * or non-object element throws JSONException. Songs added before that point are shown, and the
     * progress bar is hidden as after a whole list.
     */
    @Override
    public void get_data(String data) {
        //Retrieving and Parsing Data using JSON from endpoint
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                Song song = new Song();
                song.id = jsonObject.getString("id");
                song.judul = jsonObject.getString("judul");
                song.artis = jsonObject.getString("artis");
                song.lirik = jsonObject.getString("lirik");
                // songs is only ever appended to here, so a repeated call adds the same songs again.
                songs.add(song);
            }
            // Notify Adapter
            adp.notifyDataSetChanged();
            // Hide Progress bar
            progressBar.setVisibility(View.GONE);
            emptyView.setText("Result Data Error");
        } catch (JSONException e) {
            e.printStackTrace();
            adp.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            emptyView.setText("Result Data Error");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_b, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.shared) {
            shareApp();
        } else if(item.getItemId() == R.id.rated){
            rateApps();
        } else if(item.getItemId() == R.id.privacy){
            privacyApp();
        } else if(item.getItemId() == R.id.disclaimer){
            disclaimerApp();
        }

        return super.onOptionsItemSelected(item);
    }

    private void shareApp(){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The shared text is the store listing address built from this app's package name.
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id="
                        + this.getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share App Via"));
    }

    private void rateApps(){
        AlertDialog.Builder Builder = new AlertDialog.Builder(SongListActivity.this);//define the dialog window parameters
        Builder.setTitle(R.string.new_rate_dialog_title);//set the title
        Builder.setMessage(R.string.mew_rate_dialog_message);//set the display message
        Builder.setPositiveButton(R.string.new_rate_dialog_ok, new DialogInterface.OnClickListener() {//set the positive button

            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id="
                        + getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // No action is needed here, because AlertDialog dismisses itself when any of its buttons
        // is pressed.
        Builder.setNegativeButton(R.string.new_rate_dialog_later, new DialogInterface.OnClickListener() {//set the negative button
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = Builder.create();//create dialog window(AlertDialog)
        dialog.show();//display the dialog
    }

    private void privacyApp(){

        AlertDialog.Builder Builder = new AlertDialog.Builder(SongListActivity.this);//define the dialog window parameters
        Builder.setTitle("Privacy Policy");//set the title
        Builder.setMessage(Html.fromHtml("<html>" +
                "<DDYK5881>1.</DDYK5881> Our policy is not to collect or store any personal information about the users of our Android Applications.<br/><br/>" +
                "<DDYK5881>2.</DDYK5881> Our Applications do not collect and send any personal information to us.<br/><br/>" +
                "<DDYK5881>3.</DDYK5881> Our <u>free to use</u> Applications may display <u>admob, by Google</u> banner advertising. Our applications link to the admob advertising service, using their application interface." +
                " The collection and use of personal data by the admob service is covered by the <u>admob, by Google</u> privacy policy.  Please see their privacy policy (http://www.admob.com/home/privacy)." +
                " Our Applications link with the admob service making use of DDYK5880 minimal interface that permits the display of banner advertising." +
                " Our Applications do not provide any of your personal information to the admob service " +
                "(DDYK5884.DDYK5886. we do not tell admob anything about you, to enable them to target advertising based on your profile)." +
                " Our applications include access permissions (DDYK5884.DDYK5886. internet access) in order to display the admob advertising.<br/><br/>" +
                "<DDYK5881>4.</DDYK5881> We have access to limited and anonymous statistical information about the use of our " +
                "Applications from Google Play and admob by Google.<br/><br/>" +
                "<DDYK5881>5.</DDYK5881> We may store and use for business purposes any information that is received by email, etc." +
                " We will manage this information in accordance with the ID Data Protection Act and ID law." +
                "</html>"));//set the display message
        Builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {//set the neutral button

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = Builder.create();//create dialog window(AlertDialog)
        alert.show();//display the dialog
    }

    private void disclaimerApp(){

        AlertDialog.Builder Builder = new AlertDialog.Builder(SongListActivity.this);//define the dialog window parameters
        Builder.setTitle("Disclaimer");//set the title
        Builder.setMessage(Html.fromHtml(
                "<html>This is an unofficial apps without download mp3 song." +
                        "<br/>This apps and its content are not officially " +
                        "endorsed or produced by, nor associated with or affiliated with the " +
                        "music artist(s)or any associated entities of the artist(s), such as management or record label." +
                        "<br/>All trademarks and copyrights are property of their " +
                        "respective owners. This application has ads that comply with " +
                        "Google Play Policy and Please support the artists and their companies.</html>"));//set the display message
        Builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {//set the neutral button

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = Builder.create();//create dialog window(AlertDialog)
        alert.show();//display the dialog
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

}
