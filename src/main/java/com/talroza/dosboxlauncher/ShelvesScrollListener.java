/*
 * Keeps the shelf's scroll state in the activity and drives the position popup. The adapter reads
 * that state to hold back covers during a fling.
 */
package com.talroza.dosboxlauncher;

import android.database.Cursor;
import android.widget.AbsListView;

/**
 * Loads the pending covers once a fling ends, and shows the position popup while the shelf
 * scrolls, with the first letter of the first visible title.
 */
class ShelvesScrollListener implements AbsListView.OnScrollListener {
    private final DosBoxLauncherActivity activity;

    ShelvesScrollListener(DosBoxLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This test reads the old stored state, so it has to run before the state is overwritten;
        // a change from fling to touch-scroll also loads covers.
        if (activity.scrollState == SCROLL_STATE_FLING && scrollState != SCROLL_STATE_FLING) {
            DosBoxLauncherActivity.postUpdateCovers(activity);
        }
        activity.scrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            DosBoxLauncherActivity.dismissPositionPopup(activity);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.itemsVisible = visibleItemCount > 0;
        if (activity.scrollState != SCROLL_STATE_IDLE && activity.itemsVisible) {
            // Column 1 is title in GameCursorAdapter.projection, and the view's item is the cursor
            // moved to that row.
            String title = ((Cursor) view.getItemAtPosition(firstVisibleItem)).getString(1);
            // Math.min keeps an empty title from throwing: "abc" gives A and an empty title gives
            // an empty label.
            activity.positionLabel.setText(title.substring(0, Math.min(1, title.length())).toUpperCase());
            DosBoxLauncherActivity.showPositionPopup(activity);
        }
    }
}
