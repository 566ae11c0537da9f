/*
 * Checks the search screen against the local server. Each test stores a client id, starts
 * SearchResultActivity with a keyword plus the song's Judul, Artis and Lirik, and settles the
 * downloads before reading the rows. Keys from issueClientId are known to the server, while
 * "unknown" gets a 401 reply, so those tests start from an empty list and call get_data directly.
 * Clicks are checked through the next started intent, which must target SongDetailActivity.
 */
package com.mellazo.turalo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchResultActivityTest extends RunningApp {

    private SearchResultActivity search(String clientId) {
        return search(clientId, "Silver River Nina Vale");
    }

    private SearchResultActivity search(String clientId, String keyword) {
        // Stored before the activity is built, so the search the activity starts sends this key.
        prefs().edit().putString("client_id", clientId).apply();
        Intent intent = new Intent()
                .putExtra("Keyword", keyword)
                .putExtra("Judul", "♫ Silver River")
                .putExtra("Artis", "Nina Vale")
                .putExtra("Lirik", "Follow the silver river");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // Runs the search download and hands its reply to the activity on the main looper.
        settle();
        return activity;
    }

    private static List<String> titles(SearchResultActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.list.getAdapter().getCount(); i++) {
            View row = activity.list.getAdapter().getView(i, null, activity.list);
            titles.add(((TextView) row.findViewById(R.id.tjd)).getText().toString());
        }
        return titles;
    }

    private static Intent nextDetail(SearchResultActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listsTracksFoundForTheKeyword() {
        SearchResultActivity activity = search(issueClientId());
        // Both tracks contain every word of "Silver River Nina Vale" in any case and order, and
        // they are listed in the order of the server's file.
        assertEquals(List.of("Silver River - Nina Vale", "Nina Vale - Silver River (Live)"), titles(activity));
        View row = activity.list.getAdapter().getView(1, null, activity.list);
        // cau holds the numeric track id as text; row 1, the live version, is 5002.
        assertEquals("5002", ((TextView) row.findViewById(R.id.cau)).getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    private static void type(SearchResultActivity activity, String query) {
        // The search box is the action view of action_search in a freshly inflated menu;
        // submitting with true sends the query as if the user had pressed search.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(
                optionsMenu(activity).findItem(R.id.action_search));
        searchView.setQuery(query, true);
    }

    @Test
    public void typedSearchReplacesTheRows() {
        SearchResultActivity activity = search(issueClientId());
        // The typed query starts a new download, and after settle its single match has replaced
        // the earlier two rows rather than joining them.
        type(activity, "lanterns");
        settle();
        assertEquals(List.of("Lanterns (Acoustic)"), titles(activity));
    }

    @Test
    public void keywordAndQueryAreSentWholeWithAnAmpersand() {
        // The server splits its raw query at each &, so an unencoded "Silver & Gold" would search
        // only "Silver" and also list Silver River; one row proves the ampersand arrived encoded.
        SearchResultActivity activity = search(issueClientId(), "Silver & Gold");
        assertEquals(List.of("Silver & Gold - Nina Vale"), titles(activity));
        type(activity, "silver & gold");
        settle();
        assertEquals(List.of("Silver & Gold - Nina Vale"), titles(activity));
    }

    @Test
    public void trackOpensDetailWithTheSongItWasSearchedFor() {
        SearchResultActivity activity = search(issueClientId());
        // Row 1 is track 5002; Judul, Artis and Lirik come from the intent that started the
        // search, not from the track.
        clickRow(activity.list, 1);
        Intent intent = nextDetail(activity);
        assertEquals("5002", intent.getStringExtra("Id"));
        assertEquals("♫ Silver River", intent.getStringExtra("Judul"));
        assertEquals("Nina Vale", intent.getStringExtra("Artis"));
        assertEquals("Follow the silver river", intent.getStringExtra("Lirik"));
    }

    @Test
    public void loadedInterstitialOpensDetailWhenClosed() throws Exception {
        SearchResultActivity activity = search(issueClientId());
        // With the ad marked loaded, a click shows the ad first, and the detail opens only when
        // the stub's posted close callback runs.
        markAdLoaded(activity);
        clickRow(activity.list, 0);
        // Nothing has started yet because the close callback is still waiting on the main looper.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5001", nextDetail(activity).getStringExtra("Id"));
    }

    @Test
    public void unknownClientIdListsNothing() {
        // The server answers 401 for a key it never issued, so the download yields null, get_data
        // is never called and the progress bar stays visible.
        SearchResultActivity activity = search("unknown");
        assertEquals(0, activity.list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
    }

    @Test
    public void trackLackingAFieldEndsTheListAndTheLoading() {
        SearchResultActivity activity = search("unknown");
        // The second track has no artwork_url, duration or track_type; parsing stops there,
        // keeping the first track and still hiding the progress bar.
        activity.get_data("[{\"id\": 5001, \"title\": \"Silver River - Nina Vale\", \"artwork_url\": null,"
                + " \"duration\": \"214000\", \"track_type\": \"original\"}, {\"id\": 5002, \"title\": \"Lanterns\"}]");
        assertEquals(List.of("Silver River - Nina Vale"), titles(activity));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void backFinishesWithTheExitAnimation() {
        SearchResultActivity activity = search("unknown");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The shadow records the enter and exit animations passed when the activity finished.
        assertEquals(R.anim.c, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.d, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
