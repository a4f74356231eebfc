/*
 * Cancels the copy dialog using the inherited onClick and adds no logic.
 */
package com.talroza.dosboxlauncher;

class CopyCancelListener extends CreateCancelListener {

    CopyCancelListener(DosBoxLauncherActivity activity) {
        super(activity);
    }
}
