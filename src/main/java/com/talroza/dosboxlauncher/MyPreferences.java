/*
 * Loads the launcher screen into the default shared preferences rather than a per-profile file;
 * CoversTest writes confsortmode there.
 */
package com.talroza.dosboxlauncher;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Launcher settings: sort order, single-tap launch and icon aspect.
 */
public class MyPreferences extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.launchpreferences);
    }
}
