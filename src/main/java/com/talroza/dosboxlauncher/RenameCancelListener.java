/*
 * Cancels the rename dialog, so the profile keeps its name.
 */
package com.talroza.dosboxlauncher;

class RenameCancelListener extends CreateCancelListener {

    RenameCancelListener(DosBoxLauncherActivity activity) {
        super(activity);
    }
}
