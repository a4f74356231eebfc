/*
 * Decides what a tap on a shelf item does, based on the activity's launchSingle flag.
 */
package com.talroza.dosboxlauncher;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * With single-tap launch on, a tap launches the profile; off, it opens the profile's context menu.
 */
class ShelvesItemClickListener implements AdapterView.OnItemClickListener {
    private final DosBoxLauncherActivity activity;

    ShelvesItemClickListener(DosBoxLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.launchSingle) {
            // The item view is itself the TextView that GameCursorAdapter binds the title to, so
            // its text is the profile name.
            DosBoxLauncherActivity.launchProfile(activity, ((TextView) view).getText().toString());
        } else {
            view.showContextMenu();
        }
    }
}
