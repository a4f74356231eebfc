/*
 * Creates a new profile from the name typed in the dialog. It also holds the helpers that the copy
 * and rename listeners share: refused checks a name, copyTo writes a stream to a file and closes
 * both, and profilesChanged refreshes the shelf and asks for a backup. Each listener runs refused
 * first, then touches the settings file, then the database, then calls profilesChanged.
 */
package com.talroza.dosboxlauncher;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.talroza.dosboxlauncher.util.CacheFiles;
import com.talroza.dosboxlauncher.util.GameDatabaseHelper;
import com.talroza.dosboxlauncher.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Creates a profile: a row with the red cover and a settings file made from assets/Default.xml.
 */
class CreateProfileListener implements DialogInterface.OnClickListener {
    private final DosBoxLauncherActivity activity;
    private final EditText input;

    CreateProfileListener(DosBoxLauncherActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String title = input.getText().toString();
        File file = GameDatabaseHelper.settingsFile(activity, title);
        if (refused(activity, title, file)) {
            return;
        }
        try {
            // The settings file is written before the row is inserted, so a missing asset or a
            // write error leaves no row behind.
            copyTo(activity.getAssets().open("Default.xml"), file);
        } catch (IOException e) {
            Toast.makeText(activity, "Cannot create profile " + title, Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("imagenum", 8);
        activity.db.insert("games", null, values);
        profilesChanged(activity);
    }

    /**
     * True, after a toast that says why, when the title is empty or taken by a row or a file.
     */
    static boolean refused(DosBoxLauncherActivity activity, String title, File file) {
        String reason = null;
        // This is checked first, so an empty name never reaches the file and database checks.
        if (title.length() == 0) {
            reason = "Enter a profile name";
        } else if (file.exists() || DatabaseUtils.queryNumEntries(activity.db, "games", "title=?", new String[]{title}) > 0) {
            reason = "Profile " + title + " already exists";
        }
        if (reason != null) {
            Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
        }
        return reason != null;
    }

    static void copyTo(InputStream in, File file) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            CacheFiles.copyStream(in, out);
        } finally {
            // Both streams are closed even when opening the output or copying throws; closeQuietly
            // skips the null out left by a failed open.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Shows the changed rows at once, in the shelf's sort order, and asks for a backup.
     */
    @SuppressWarnings("deprecation")
    static void profilesChanged(DosBoxLauncherActivity activity) {
        activity.gameAdapter.getCursor().requery();
        activity.requestBackup();
    }
}
