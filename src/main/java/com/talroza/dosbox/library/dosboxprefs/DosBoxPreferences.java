/*
 * Shows one profile's emulator settings, switching the preference file before the screen is
 * loaded; a static helper checks external storage.
 */
package com.talroza.dosbox.library.dosboxprefs;

import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;

import com.talroza.dosboxlauncher.R;

/**
 * Edits the emulator settings of the profile named by the extra com.talroza.dosboxlauncher.pid,
 * kept in the settings file of that name.
 */
public class DosBoxPreferences extends PreferenceActivity
{
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This has to run before the screen is inflated, because inflating binds each preference
		// to the named file.
		getPreferenceManager().setSharedPreferencesName(getIntent().getStringExtra("com.talroza.dosboxlauncher.pid"));
		addPreferencesFromResource(R.xml.dosboxpreferences);
	}

	public static boolean isExternalStorageAvailable()
	{
		// A read-only mount reports a different state, so it yields false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
