/*
 * Cancels the delete dialog and leaves the profile untouched.
 */
package com.talroza.dosboxlauncher;

class DeleteCancelListener extends CreateCancelListener {

    DeleteCancelListener(DosBoxLauncherActivity activity) {
        super(activity);
    }
}
