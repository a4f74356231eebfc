/*
 * Builds the launcher through its full create, start and resume lifecycle and prints each shelf
 * item's text. It asserts nothing, so it fails only if startup throws.
 */
package com.talroza.dosboxlauncher;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher in Robolectric, as Android does, and prints the titles its shelf shows:
 * mvn -q test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

    @Test
    public void start() {
        DosBoxLauncherActivity activity = Robolectric.buildActivity(DosBoxLauncherActivity.class).setup().get();
        for (int i = 0; i < activity.shelvesView.getChildCount(); i++) {
            // Each shelf child is cast to TextView, so any other kind of item view would throw.
            System.out.println(((TextView) activity.shelvesView.getChildAt(i)).getText());
        }
    }
}
