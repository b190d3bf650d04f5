package com.qualarex.kazposttracker.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.qualarex.kazposttracker.R;

/**
 * The settings the app reads from its default SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PreferenceActivity saves each preference under its key as soon as the user changes it.
        addPreferencesFromResource(R.xml.preferences);
    }
}
