/*
 * Base of the copy, delete, rename and install-no listeners, none of which override onClick; the
 * activity argument is not kept.
 */
package com.talroza.dosboxlauncher;

import android.content.DialogInterface;

/**
 * Closes a dialog and changes nothing. The other dialogs' cancel listeners do the same.
 */
class CreateCancelListener implements DialogInterface.OnClickListener {

    CreateCancelListener(DosBoxLauncherActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
