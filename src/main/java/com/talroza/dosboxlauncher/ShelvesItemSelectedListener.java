/*
 * Shares scrollState with the scroll listener, the touch listener and the adapter, and forces it
 * to idle when an item is selected mid-scroll.
 */
package com.talroza.dosboxlauncher;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * A selection by keys ends any scroll: the popup goes and the pending covers load.
 */
class ShelvesItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private final DosBoxLauncherActivity activity;

    ShelvesItemSelectedListener(DosBoxLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // When the state is already idle the call does nothing, so repeated selections post no
        // extra cover loads.
        if (activity.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Set first, so any later bindView sees no fling and loads real covers.
            activity.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            DosBoxLauncherActivity.dismissPositionPopup(activity);
            DosBoxLauncherActivity.postUpdateCovers(activity);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
