/*
 * Ignores every message except what 1, whose obj has to be the DosBoxLauncherActivity or the cast
 * throws.
 */
package com.talroza.dosboxlauncher;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 loads the covers still pending on the shelf.
 */
class UiHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            DosBoxLauncherActivity.updateCovers((DosBoxLauncherActivity) msg.obj);
        }
    }
}
