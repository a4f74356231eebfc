/*
 * Renames a profile once CreateProfileListener.refused accepts the new name. The settings file is
 * moved first. Only if that succeeds is the row's title updated and the shelf refreshed, so the
 * file and the row keep matching names.
 */
package com.talroza.dosboxlauncher;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.talroza.dosboxlauncher.util.GameDatabaseHelper;

import java.io.File;

/**
 * Renames a profile's row and its settings file together.
 */
class RenameProfileListener implements DialogInterface.OnClickListener {
    private final DosBoxLauncherActivity activity;
    private final String id;
    private final String name;
    private final EditText input;

    RenameProfileListener(DosBoxLauncherActivity activity, String id, String name, EditText input) {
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
        // renameTo returns false rather than throwing, for example when the old file is gone; in
        // that case the row keeps its old title.
        if (!GameDatabaseHelper.settingsFile(activity, name).renameTo(file)) {
            Toast.makeText(activity, "Cannot rename profile " + name, Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        // Only the title changes; the id stays, and with it the cover.
        activity.db.update("games", values, "_id=?", new String[]{id});
        CreateProfileListener.profilesChanged(activity);
    }
}
