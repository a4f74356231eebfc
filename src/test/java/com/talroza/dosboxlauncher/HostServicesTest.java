/*
 * Tests the services the launcher offers outside its own screens. These are the content provider
 * that exposes profile settings files, the backup agent with its helpers, and the one-time move of
 * the dosbox folder into app-specific external storage. Each test starts the shelf through Shelf,
 * after which a Default profile with a settings file exists.
 */
package com.talroza.dosboxlauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HostServicesTest {
    /**
     * The provider's authority; a path is a settings file name, such as Default.xml.
     */
    private static final String PROFILES = "content://com.talroza.dosboxlauncher.filet/";

    @Test
    public void providerOpensProfileSettingsForReadAndWrite() throws Exception {
        DosBoxLauncherActivity activity = Shelf.start();
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = Uri.parse(PROFILES + "Default.xml");
        assertEquals("text/xml", resolver.getType(uri));
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Writes seven bytes; the assertions below show that the rest of the file, including
            // dosmemsize, survives, so the stream does not truncate.
            out.write("<?xml  ".getBytes());
        }
        String written = new String(Files.readAllBytes(Shelf.settings(activity, "Default").toPath()));
        assertTrue(written.startsWith("<?xml  ") && written.contains("dosmemsize"));
        // Reading through the provider returns the same text as reading the file directly.
        assertEquals(written, new String(resolver.openInputStream(uri).readAllBytes()));
    }

    @Test
    public void providerRefusesOtherFilesAndOperations() throws Exception {
        DosBoxLauncherActivity activity = Shelf.start();
        ContentResolver resolver = activity.getContentResolver();
        new File(activity.getFilesDir(), "secret.xml").createNewFile();
        // A profile that does not exist and an encoded path leading to files/secret.xml must both
        // fail with FileNotFoundException.
        for (String path : new String[]{"Nobody.xml", "..%2Ffiles%2Fsecret.xml"}) {
            try {
                resolver.openInputStream(Uri.parse(PROFILES + path));
                fail(path);
            } catch (FileNotFoundException expected) {
            }
        }
        Uri uri = Uri.parse(PROFILES + "Default.xml");
        // The provider only opens files, so each of the four table operations has to throw.
        Callable<?>[] refused = {
                () -> resolver.query(uri, null, null, null, null),
                () -> resolver.insert(uri, new ContentValues()),
                () -> resolver.update(uri, new ContentValues(), null, null),
                () -> resolver.delete(uri, null, null)};
        for (Callable<?> operation : refused) {
            try {
                operation.call();
                fail();
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void backupAgentCoversDatabaseSettingsAndDosboxFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DosBoxLauncherActivity activity = Shelf.start();
        activity.requestBackup();
        // requestBackup has to mark the data as changed with BackupManager.
        assertTrue(shadowOf(new BackupManager(activity)).isDataChanged());
        File dosboxFile = new File(DosBoxLauncherActivity.externalDosBoxPath, "dosbox.conf");
        // A file placed in the external dosbox folder, which the files helper must list.
        dosboxFile.createNewFile();

        MyBackupAgent agent = Robolectric.setupBackupAgent(MyBackupAgent.class);
        // Reads the helper map by reflection to check which keys the agent registers.
        Map<String, ?> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        assertEquals("[launcherprefs, mydb, myfiles, myprefs]", helpers.keySet().toString());
        // The myprefs helper lists Default, the profile's settings name.
        assertArrayEquals(new String[]{"Default"}, ReflectionHelpers.getField(helpers.get("myprefs"), "mPrefGroups"));
        String[] files = ReflectionHelpers.getField(helpers.get("myfiles"), "mFiles");
        // The helper reads each name below the files directory.
        assertEquals(dosboxFile.getCanonicalFile(), new File(agent.getFilesDir(), files[0]).getCanonicalFile());

        // onBackup needs a writable file descriptor for the new state.
        File state = new File(activity.getCacheDir(), "state");
        try (ParcelFileDescriptor newState = ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE)) {
            // A backup with no old state has to run without throwing.
            agent.onBackup(null, BackupDataOutputFactory.newInstance(), newState);
        }
    }

    @Test
    public void storageMovesOnceIntoExternalFilesDir() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both an internal and a legacy external folder exist, and the internal one is expected to
        // win.
        File internal = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dosbox");
        internal.mkdirs();
        Files.write(new File(internal, "a.conf").toPath(), "a".getBytes());
        File legacy = new File(Environment.getExternalStorageDirectory(), "dosbox");
        legacy.mkdirs();
        new File(legacy, "b.conf").createNewFile();

        // Starting triggers the move: the internal folder is copied to the target, .copied is
        // written and the internal folder is removed.
        DosBoxLauncherActivity activity = Shelf.start();
        File target = new File(activity.getExternalFilesDir(null), "dosbox");
        assertEquals(target.getAbsolutePath(), DosBoxLauncherActivity.externalDosBoxPath);
        assertEquals("a", new String(Files.readAllBytes(new File(target, "a.conf").toPath())));
        assertTrue(new File(target, ".copied").exists());
        assertFalse(internal.exists());
        // The target exists now, so the legacy folder stays where it is.
        Shelf.start();
        assertTrue(new File(legacy, "b.conf").exists());
        assertFalse(new File(target, "b.conf").exists());
    }

    @Test
    public void legacyExternalFolderMovesWhenNoInternalOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File legacy = new File(Environment.getExternalStorageDirectory(), "dosbox");
        legacy.mkdirs();
        new File(legacy, "b.conf").createNewFile();
        DosBoxLauncherActivity activity = Shelf.start();
        // With no internal folder, the legacy one on shared storage is moved instead and removed
        // from there.
        File target = new File(activity.getExternalFilesDir(null), "dosbox");
        assertTrue(new File(target, "b.conf").exists());
        assertTrue(new File(target, ".copied").exists());
        assertFalse(legacy.exists());
    }
}
