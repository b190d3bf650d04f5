/*
 * Checks that the track order picked in the settings screen reaches the main list. Two tracks are
 * saved and shown, settings are opened from the main menu, and the sort preference's second choice
 * is picked. Restarting the main activity must then put Книга first. The settings activity is
 * built from the intent that the menu click recorded, not started by the system.
 */
package com.qualarex.kazposttracker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.TestDatabase;
import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.entity.track.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void trackOrderChosenInSettingsReordersTheList() {
        new TrackDao(app).save(new Track("Сумка", "RB123456785CN"));
        new TrackDao(app).save(new Track("Книга", "RA987654326RU"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Before any choice is made, the list starts with Сумка, the first track saved.
        assertEquals("Сумка", firstRowName(main.get()));

        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        Intent settingsIntent = shadowOf(main.get()).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        ListView preferences = settings.getListView();
        // Scans the preferences for the sort_tracks_key entry and clicks it, which opens its
        // choice dialog. If the key were absent, no click would happen and the dialog read below
        // would be some other one or null.
        for (int i = 0; i < preferences.getCount(); i++) {
            Preference preference = (Preference) preferences.getItemAtPosition(i);
            if (app.getString(R.string.sort_tracks_key).equals(preference.getKey())) {
                preferences.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 picks the second entry in the dialog's list of choices.
        choices.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        settings.finish();

        // Runs pause, stop, restart and resume, as returning from settings would; the test expects
        // the restarted activity to show the new order.
        main.pause().stop().restart().resume();
        assertEquals("Книга", firstRowName(main.get()));
    }

    private static String firstRowName(MainActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        return ((TextView) list.getChildAt(0).findViewById(R.id.trackName)).getText().toString();
    }
}
