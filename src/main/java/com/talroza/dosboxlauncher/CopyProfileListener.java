/*
 * Handles the copy dialog's OK button. It checks the typed name with CreateProfileListener's
 * shared checks and copies the source profile's settings file to the new name. It then inserts a
 * row that reuses the source icon and refreshes the shelf.
 */
package com.talroza.dosboxlauncher;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.talroza.dosboxlauncher.util.GameDatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Copies a profile: a new row with the same icon and a copy of the settings file.
 */
class CopyProfileListener implements DialogInterface.OnClickListener {
    private final DosBoxLauncherActivity activity;
    private final String id;
    private final String name;
    private final EditText input;

    CopyProfileListener(DosBoxLauncherActivity activity, String id, String name, EditText input) {
        this.activity = activity;
        this.id = id;
        this.name = name;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String title = input.getText().toString();
        File file = GameDatabaseHelper.settingsFile(activity, title);
        if (CreateProfileListener.refused(activity, title, file)) {
            return;
        }
        try {
            // The file is copied before the row is inserted, so a failed read, including a missing
            // source file, adds no row.
            CreateProfileListener.copyTo(new FileInputStream(GameDatabaseHelper.settingsFile(activity, name)), file);
        } catch (IOException e) {
            Toast.makeText(activity, "Cannot copy profile " + name, Toast.LENGTH_SHORT).show();
            return;
        }
        // Copies imagenum and image from the row with the source id, so a picked picture carries
        // over to the copy.
        activity.db.execSQL("INSERT INTO games (title, imagenum, image) SELECT ?, imagenum, image FROM games WHERE _id=?", new Object[]{title, id});
        CreateProfileListener.profilesChanged(activity);
    }
}
