/*
 * A yes on the install prompt hands a market: link for package com.talroza.dosbox to whichever app
 * handles it. The dialog closes by itself.
 */
package com.talroza.dosboxlauncher;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of the emulator package.
 */
class InstallYesListener implements DialogInterface.OnClickListener {
    private final DosBoxLauncherActivity activity;

    InstallYesListener(DosBoxLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.talroza.dosbox")));
    }
}
