/*
 * Cancels the install prompt without opening the store.
 */
package com.talroza.dosboxlauncher;

class InstallNoListener extends CreateCancelListener {

    InstallNoListener(DosBoxLauncherActivity activity) {
        super(activity);
    }
}
