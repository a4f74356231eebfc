/*
 * Wraps one startActivity call so it can be posted and run later; whoever schedules it sets the
 * delay.
 */
package com.talroza.dosboxlauncher;

import android.content.Intent;

/**
 * Starts the emulator once the launch delay has passed.
 */
class DelayedLaunchTask implements Runnable {
    private final DosBoxLauncherActivity activity;
    private final Intent intent;

    DelayedLaunchTask(DosBoxLauncherActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
    }
}
