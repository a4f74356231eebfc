/*
 * Tests creating, copying, renaming, deleting and editing profiles, and the inputs the launcher
 * refuses. After each action it checks the shelf titles, the imagenum column of the games table,
 * and each profile's settings file. A settings file is compared against the bundled Default.xml
 * asset or against a marker written beforehand. BackupManager's data-changed count must be 1 after
 * every successful change and 0 after refused or cancelled ones. Every test starts a new launcher
 * through Shelf, and the helpers here only read state; they never change it.
 */
package com.talroza.dosboxlauncher;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.database.Cursor;
import android.preference.EditTextPreference;

import com.talroza.dosbox.library.dosboxprefs.DosBoxPreferences;
import com.talroza.dosboxlauncher.util.CacheFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private static String defaults(DosBoxLauncherActivity activity) throws Exception {
        // A new or default profile's settings file should match this asset byte for byte.
        return new String(activity.getAssets().open("Default.xml").readAllBytes());
    }

    private static String imageNum(DosBoxLauncherActivity activity, String title) {
        // Gives null when no row has that title, so a missing profile fails the equality checks.
        Cursor cursor = activity.db.rawQuery("SELECT imagenum FROM games WHERE title=?", new String[]{title});
        String imageNum = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return imageNum;
    }

    private static int backups(DosBoxLauncherActivity activity) {
        // Counts dataChanged calls, so each change must notify backup exactly once.
        return shadowOf(new BackupManager(activity)).getDataChangedCount();
    }

    @Test
    public void freshStartShowsDefaultWithItsSettings() throws Exception {
        DosBoxLauncherActivity activity = Shelf.start();
        assertEquals(Arrays.asList("Default"), Shelf.titles(activity));
        // On a fresh start, Default gets imagenum 7.
        assertEquals("7", imageNum(activity, "Default"));
        assertEquals(defaults(activity), read(Shelf.settings(activity, "Default")));
    }

    @Test
    public void createAddsProfileWithDefaultSettings() throws Exception {
        DosBoxLauncherActivity activity = Shelf.start();
        shadowOf(activity).clickMenuItem(R.id.menu_item_add);
        Shelf.answer("abc", BUTTON_POSITIVE);
        // "abc" sorts before "Default", although 'D' precedes 'a' in ASCII, so the default order
        // ignores case. The new profile gets imagenum 8.
        assertEquals(Arrays.asList("abc", "Default"), Shelf.titles(activity));
        assertEquals("8", imageNum(activity, "abc"));
        assertEquals(defaults(activity), read(Shelf.settings(activity, "abc")));
        assertEquals(1, backups(activity));
    }

    @Test
    public void copyKeepsIconAndSettings() throws Exception {
        DosBoxLauncherActivity activity = Shelf.start();
        // Replacing Default's settings with a marker shows whether the copy takes its source's
        // file rather than the defaults.
        Files.write(Shelf.settings(activity, "Default").toPath(), "<map />".getBytes());
        Shelf.contextMenu(activity, "Default", Shelf.COPY);
        Shelf.answer("Zed", BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Default", "Zed"), Shelf.titles(activity));
        // The copy reuses Default's imagenum 7, so both share one icon.
        assertEquals("7", imageNum(activity, "Zed"));
        assertEquals("<map />", read(Shelf.settings(activity, "Zed")));
        assertEquals(1, backups(activity));
    }

    @Test
    public void renameMovesSettingsFile() throws Exception {
        DosBoxLauncherActivity activity = Shelf.start();
        Shelf.contextMenu(activity, "Default", Shelf.RENAME);
        Shelf.answer("Bee", BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Bee"), Shelf.titles(activity));
        assertFalse(Shelf.settings(activity, "Default").exists());
        assertEquals(defaults(activity), read(Shelf.settings(activity, "Bee")));
        assertEquals(1, backups(activity));
    }

    @Test
    public void deleteAfterYesRemovesRowSettingsAndCover() throws Exception {
        DosBoxLauncherActivity activity = Shelf.start();
        // A cover file named 1 in the cache dir is expected to be removed along with Default.
        File cover = new File(CacheFiles.getCacheDir(), "1");
        cover.getParentFile().mkdirs();
        cover.createNewFile();
        Shelf.contextMenu(activity, "Default", Shelf.DELETE);
        // No on the confirmation must leave the profile in place.
        Shelf.answer(null, BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Default"), Shelf.titles(activity));
        Shelf.contextMenu(activity, "Default", Shelf.DELETE);
        Shelf.answer(null, BUTTON_POSITIVE);
        assertEquals(Arrays.asList(), Shelf.titles(activity));
        assertFalse(Shelf.settings(activity, "Default").exists());
        assertFalse(cover.exists());
        assertEquals(1, backups(activity));
    }

    @Test
    public void editWritesOnlyThatProfilesSettings() throws Exception {
        DosBoxLauncherActivity activity = Shelf.start();
        shadowOf(activity).clickMenuItem(R.id.menu_item_add);
        Shelf.answer("abc", BUTTON_POSITIVE);
        Shelf.contextMenu(activity, "abc", Shelf.EDIT);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DosBoxPreferences.class.getName(), intent.getComponent().getClassName());
        // The preferences screen is built from the launcher's own intent, so it edits the file of
        // the profile that intent names.
        DosBoxPreferences editor = Robolectric.buildActivity(DosBoxPreferences.class, intent).setup().get();
        ((EditTextPreference) editor.findPreference("doscycles")).setText("3000");
        // Lets the preference write reach the file before it is read.
        Shelf.idle();
        assertTrue(read(Shelf.settings(activity, "abc")).contains("3000"));
        // Default's file must still equal the asset, so the edit touched only abc's file.
        assertEquals(defaults(activity), read(Shelf.settings(activity, "Default")));
    }

    @Test
    public void refusedTitlesAndCancelChangeNothing() throws Exception {
        DosBoxLauncherActivity activity = Shelf.start();
        Files.write(Shelf.settings(activity, "Default").toPath(), "<map />".getBytes());
        // "stale" has a settings file but no row, so it stands for a name whose file already
        // exists.
        Files.write(Shelf.settings(activity, "stale").toPath(), "<map />".getBytes());
        // Each pair is {source profile, or null for Add; title typed}. The rows try an empty
        // title, an existing title, a copy onto its own name, and a name whose file is left over;
        // each must be refused with a toast.
        String[][] tries = {{null, ""}, {null, "Default"}, {"Default", "Default"}, {"Default", ""}, {"Default", "stale"}};
        for (String[] attempt : tries) {
            if (attempt[0] == null) {
                shadowOf(activity).clickMenuItem(R.id.menu_item_add);
            } else {
                Shelf.contextMenu(activity, attempt[0], Shelf.COPY);
            }
            Shelf.answer(attempt[1], BUTTON_POSITIVE);
            assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
            // Clearing toasts lets the next attempt's check see only its own toast.
            ShadowToast.reset();
        }
        Shelf.contextMenu(activity, "Default", Shelf.RENAME);
        Shelf.answer("stale", BUTTON_POSITIVE);
        // Renaming onto a leftover file's name is refused, with a message naming that title.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("stale"));
        shadowOf(activity).clickMenuItem(R.id.menu_item_add);
        // No cancels even with a valid title typed, for Add, Copy and Rename alike.
        Shelf.answer("new", BUTTON_NEGATIVE);
        Shelf.contextMenu(activity, "Default", Shelf.COPY);
        Shelf.answer("new", BUTTON_NEGATIVE);
        Shelf.contextMenu(activity, "Default", Shelf.RENAME);
        Shelf.answer("new", BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Default"), Shelf.titles(activity));
        assertEquals("<map />", read(Shelf.settings(activity, "Default")));
        assertEquals("<map />", read(Shelf.settings(activity, "stale")));
        assertFalse(Shelf.settings(activity, "new").exists());
        // Every refused or cancelled attempt must leave the backup count untouched.
        assertEquals(0, backups(activity));
    }
}
