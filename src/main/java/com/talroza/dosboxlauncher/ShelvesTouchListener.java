/*
 * Loads pending covers when a drag ends, either by the finger lifting or by the gesture being
 * cancelled.
 */
package com.talroza.dosboxlauncher;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * When the finger lifts and the shelf does not fling on, the pending covers load.
 */
class ShelvesTouchListener implements View.OnTouchListener {
    private final DosBoxLauncherActivity activity;

    ShelvesTouchListener(DosBoxLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && activity.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            DosBoxLauncherActivity.postUpdateCovers(activity);
        }
        // Returning false lets the grid still handle the touch and scroll.
        return false;
    }
}
