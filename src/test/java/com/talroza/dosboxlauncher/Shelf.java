/*
 * Helpers that drive the launcher's shelf as a user would, for the tests in this package.
 * controller() and start() build a launcher through its full lifecycle. titles(), tap() and
 * contextMenu() find items by their shown text. answer() fills in and presses the newest
 * AlertDialog. Every action ends by running the main looper's pending tasks, so later reads see
 * its effects. The entry constants must stay in the same order as the launcher's context menu.
 */
package com.talroza.dosboxlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talroza.dosboxlauncher.util.GameDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the shelf as a user does: its items, context menu and dialogs.
 */
final class Shelf {
    /**
     * Positions of the context-menu entries, passed straight to clickOnItem.
     */
    static final int LAUNCH = 0, EDIT = 1, COPY = 2, RENAME = 3, ICON = 4, DELETE = 5;

    static ActivityController<DosBoxLauncherActivity> controller() {
        return Robolectric.buildActivity(DosBoxLauncherActivity.class).setup();
    }

    static DosBoxLauncherActivity start() {
        return controller().get();
    }

    /**
     * Runs every task already posted to the main looper without advancing its clock; delayed tasks
     * stay pending.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles the shelf shows, in order. */
    static List<String> titles(DosBoxLauncherActivity activity) {
        // Running pending tasks first lets a refresh from the last action reach the list.
        idle();
        List<String> titles = new ArrayList<>();
        // Only item views the list has created are counted, so a title outside them would be
        // missed.
        for (int i = 0; i < activity.shelvesView.getChildCount(); i++) {
            titles.add(item(activity, i).getText().toString());
        }
        return titles;
    }

    static TextView item(DosBoxLauncherActivity activity, int position) {
        return (TextView) activity.shelvesView.getChildAt(position);
    }

    static void tap(DosBoxLauncherActivity activity, String title) {
        // If the title is not shown, the position is -1, getChildAt gives null, and the click
        // fails.
        int position = titles(activity).indexOf(title);
        activity.shelvesView.performItemClick(item(activity, position), position, 0);
        idle();
    }

    /** Long-presses the item and picks an entry of its context menu. */
    static void contextMenu(DosBoxLauncherActivity activity, String title, int entry) {
        // A long press opens the item's menu as an AlertDialog, and the entry is picked by its
        // position.
        item(activity, titles(activity).indexOf(title)).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        idle();
    }

    /** Types into the latest dialog's field, if any, and presses one of its buttons. */
    static void answer(String text, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null skips typing, for confirmation dialogs that have no text field; otherwise the
        // dialog's view must be the EditText itself.
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        // getButton takes the DialogInterface button constant, such as BUTTON_POSITIVE.
        dialog.getButton(button).performClick();
        idle();
    }

    static File settings(DosBoxLauncherActivity activity, String title) {
        // Asks the same helper the launcher uses for the path, so tests and app agree on file
        // names.
        return GameDatabaseHelper.settingsFile(activity, title);
    }
}
