/*
 * Removes a profile in this order: row, settings file, cached cover, then a shelf refresh.
 */
package com.talroza.dosboxlauncher;

import android.content.DialogInterface;

import com.talroza.dosboxlauncher.util.BitmapCache;
import com.talroza.dosboxlauncher.util.GameDatabaseHelper;

/**
 * Deletes a profile's row, its settings file and its cached cover.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final DosBoxLauncherActivity activity;
    private final String id;
    private final String name;

    DeleteConfirmListener(DosBoxLauncherActivity activity, String id, String name) {
        this.activity = activity;
        this.id = id;
        this.name = name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.db.delete("games", "_id=?", new String[]{id});
        // A missing settings file only makes delete return false, and the steps after it still
        // run.
        GameDatabaseHelper.settingsFile(activity, name).delete();
        // Uses the same id string that bindView passes to BitmapCache.getDrawable.
        BitmapCache.evict(id);
        CreateProfileListener.profilesChanged(activity);
    }
}
