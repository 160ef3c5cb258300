/*
 * Opens LiveWallpaperSettings as an activity and checks each row of its preference list through
 * the views its adapter builds. Results are read back from the default SharedPreferences. Button
 * rows store the click time as a string of milliseconds.
 */
package com.garmelio.kolesov.plasticinemexico.free;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {
    /**
     * Keys in adapter order, so row(i) and KEYS[i] describe the same preference.
     */
    private static final String[] KEYS = {"MusicianOnOff", "SliderValue", "Theme", "LinkClicked", "ShareClicked",
            "BuyFullClicked", "Promo_PS"};
    private LiveWallpaperSettings settings;
    private ListView list;
    private SharedPreferences preferences;

    @Before
    public void open() {
        settings = Robolectric.setupActivity(LiveWallpaperSettings.class);
        list = settings.getListView();
        preferences = PreferenceManager.getDefaultSharedPreferences(settings);
    }

    /**
     * Builds a fresh view for the row, with no recycled view, as the list would on first display.
     */
    private View row(int index) {
        return list.getAdapter().getView(index, null, list);
    }

    /** Clicking a button stores the time of the click under the row's key. */
    private void assertClickStoresTime(View button, String key) {
        long before = System.currentTimeMillis();
        button.performClick();
        // The value is stored as a String, and "0" stands for a missing key, which fails the range
        // check.
        long stored = Long.parseLong(preferences.getString(key, "0"));
        // The stored time must fall between just before and just after the click.
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
    }

    @Test
    public void screenOpensWithEveryRow() {
        ListAdapter rows = list.getAdapter();
        assertEquals(KEYS.length, rows.getCount());
        for (int i = 0; i < KEYS.length; i++) assertEquals(KEYS[i], ((Preference) rows.getItem(i)).getKey());
    }

    /**
     * The slider runs up to 10 and starts at 5; a user drag to 8 stores 8 as an int.
     */
    @Test
    public void sliderShowsItsRangeAndADragStoresTheValue() {
        View row = row(1);
        assertEquals("Min", ((TextView) row.findViewById(R.id.min)).getText().toString());
        assertEquals("Max", ((TextView) row.findViewById(R.id.max)).getText().toString());
        SeekBar slider = row.findViewById(R.id.slider);
        assertEquals(10, slider.getMax());
        assertEquals(5, slider.getProgress());
        // Calls the registered listener directly with fromUser true, standing in for a drag.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 8, true);
        assertEquals(8, preferences.getInt("SliderValue", 0));
    }

    @Test
    public void imageListDialogShowsARowPerEntryAndStoresTheChoice() {
        // Row 2 (Theme) opens an AlertDialog with two entries, each with an image and a check
        // mark, and only the first checked. Choosing position 1 stores "2".
        shadowOf(list).performItemClick(2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        assertEquals(2, choices.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View choice = choices.getAdapter().getView(i, null, choices);
            assertNotNull(((ImageView) choice.findViewById(R.id.image)).getDrawable());
            assertEquals(i == 0, ((CheckedTextView) choice.findViewById(R.id.check)).isChecked());
        }
        shadowOf(choices).performItemClick(1);
        // The choice posts the dialog's dismissal to its window, which Robolectric doesn't run.
        dialog.dismiss();
        // Runs the work posted to the main looper so the stored choice can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", preferences.getString("Theme", null));
    }

    @Test
    public void eachButtonStoresTheTimeOfItsClick() {
        // Rows 3 and 5 both use R.id.linkButton; each row's own key receives the time.
        assertClickStoresTime(row(3).findViewById(R.id.linkButton), "LinkClicked");
        assertClickStoresTime(row(4).findViewById(R.id.ShareButton), "ShareClicked");
        assertClickStoresTime(row(5).findViewById(R.id.linkButton), "BuyFullClicked");
    }

    @Test
    public void buyFullRowRequestsItsAdBanner() {
        // Clearing the log first makes the banner's request the first entry under AdView.TAG.
        ShadowLog.clear();
        AdView banner = row(5).findViewById(R.id.adViewSettings);
        assertNotNull(banner);
        assertEquals("loadAd into adViewSettings", ShadowLog.getLogsForTag(AdView.TAG).get(0).msg);
    }

    @Test
    public void promoKeyPicksItsLayout() {
        View row = row(6);
        assertEquals("Promo PS", ((TextView) row.findViewById(R.id.promoText)).getText().toString());
        assertClickStoresTime(row.findViewById(R.id.PromoRowButton), "Promo_PS");
    }
}
