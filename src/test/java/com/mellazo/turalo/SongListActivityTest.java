/*
 * Checks the song list screen. songs() builds the activity and settles the download of the
 * server's songs.json, whose three entries drive the row and click tests. Row 0 has an id and
 * opens SongDetailActivity, row 1 has none and opens SearchResultActivity, and row 2 opens the
 * detail behind a loaded interstitial. The other tests never call settle, so their queued download
 * never arrives; they feed get_data or the options menu directly.
 */
package com.mellazo.turalo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SongListActivityTest extends RunningApp {

    private SongListActivity songs() {
        SongListActivity activity = Robolectric.buildActivity(SongListActivity.class).setup().get();
        settle();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent next(SongListActivity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static AlertDialog select(SongListActivity activity, int item) {
        // Menu items are dispatched by hand from a freshly inflated menu, and the dialog each one
        // opens is read back as the latest dialog shown.
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(item));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        // The title view's id comes from the appcompat R because these are support-library
        // AlertDialogs.
        return text(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle);
    }

    @Test
    public void showsOneRowPerDownloadedSong() {
        SongListActivity activity = songs();
        assertEquals(3, activity.list.getAdapter().getCount());
        View row = activity.list.getAdapter().getView(0, null, activity.list);
        assertEquals("101", text(row, R.id.tid));
        // The adapter adds the ♫ prefix; the title stored in the song is Morning Rain.
        assertEquals("♫ Morning Rain", text(row, R.id.tjd));
        assertEquals("The Paper Boats", text(row, R.id.tar));
        assertEquals("Grey clouds over the harbour\nI wait for the morning rain", text(row, R.id.tlr));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void songWithIdOpensDetail() {
        SongListActivity activity = songs();
        // The click passes the displayed, prefixed title as Judul, while Keyword joins the plain
        // title and artist with one space.
        clickRow(activity.list, 0);
        Intent intent = next(activity, SongDetailActivity.class);
        assertEquals("101", intent.getStringExtra("Id"));
        assertEquals("♫ Morning Rain", intent.getStringExtra("Judul"));
        assertEquals("The Paper Boats", intent.getStringExtra("Artis"));
        assertEquals("Grey clouds over the harbour\nI wait for the morning rain", intent.getStringExtra("Lirik"));
        assertEquals("Morning Rain The Paper Boats", intent.getStringExtra("Keyword"));
    }

    @Test
    public void songWithoutIdOpensSearch() {
        SongListActivity activity = songs();
        // Row 1 has no id, so the click opens search with Keyword "Silver River" + " " + "Nina
        // Vale".
        clickRow(activity.list, 1);
        Intent intent = next(activity, SearchResultActivity.class);
        assertEquals("Silver River Nina Vale", intent.getStringExtra("Keyword"));
        assertEquals("♫ Silver River", intent.getStringExtra("Judul"));
        assertEquals("Nina Vale", intent.getStringExtra("Artis"));
        assertEquals("Follow the silver river\nAll the way back home", intent.getStringExtra("Lirik"));
    }

    @Test
    public void loadedInterstitialOpensDetailWhenClosed() throws Exception {
        SongListActivity activity = songs();
        // Marked loaded, the ad is shown on the click; the stub posts its close callback to the
        // main looper, and only that callback starts the detail.
        markAdLoaded(activity);
        clickRow(activity.list, 2);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("103", next(activity, SongDetailActivity.class).getStringExtra("Id"));
    }

    @Test
    public void malformedListEndsTheLoading() {
        // Built without settle, so the real download stays queued and only the reply passed by
        // hand reaches get_data.
        SongListActivity activity = Robolectric.buildActivity(SongListActivity.class).setup().get();
        // Text that is not JSON must not crash: the empty view reads Result Data Error and the
        // progress bar is hidden.
        activity.get_data("<html>Not Found</html>");
        assertEquals("Result Data Error", text(activity.getWindow().getDecorView(), R.id.empty));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void emptyListShowsResultDataError() {
        SongListActivity activity = Robolectric.buildActivity(SongListActivity.class).setup().get();
        // A valid but empty array gets the same message as unreadable input, and the empty view is
        // made visible.
        activity.get_data("[]");
        TextView empty = activity.findViewById(R.id.empty);
        assertEquals("Result Data Error", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void shareSendsStoreAddressThroughChooser() {
        SongListActivity activity = Robolectric.buildActivity(SongListActivity.class).setup().get();
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.shared));
        // The share text is wrapped in a chooser, and the inner send intent travels as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.mellazo.turalo",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateDialogOpensMarketOrCloses() {
        SongListActivity activity = Robolectric.buildActivity(SongListActivity.class).setup().get();
        AlertDialog dialog = select(activity, R.id.rated);
        assertEquals(activity.getString(R.string.new_rate_dialog_title), title(dialog));
        assertEquals(activity.getString(R.string.new_rate_dialog_ok),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button opens the app's store listing as an ACTION_VIEW intent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog handles button clicks and the dismiss through its handler, so the looper is
        // idled before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.mellazo.turalo", market.getDataString());

        // A second dialog from the same menu item tests the negative button, which only closes it.
        dialog = select(activity, R.id.rated);
        assertEquals(activity.getString(R.string.new_rate_dialog_later),
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The market intent was already consumed above, so null here means Later started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void privacyShowsPolicyDialog() {
        SongListActivity activity = Robolectric.buildActivity(SongListActivity.class).setup().get();
        assertEquals("Privacy Policy", title(select(activity, R.id.privacy)));
    }

    @Test
    public void disclaimerShowsDisclaimerDialog() {
        SongListActivity activity = Robolectric.buildActivity(SongListActivity.class).setup().get();
        assertEquals("Disclaimer", title(select(activity, R.id.disclaimer)));
    }
}
