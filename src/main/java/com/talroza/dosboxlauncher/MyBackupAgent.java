/*
 * Backs up the game database, the launcher preferences, one preferences file per game title, and
 * the entries at the top of the external dosbox folder, using the platform's helper-based backup
 * agent. onCreate builds every helper once from titles read out of the games table. onBackup and
 * onRestore only add logging to the inherited behaviour.
 */
package com.talroza.dosboxlauncher;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.talroza.dosboxlauncher.adapter.GameCursorAdapter;
import com.talroza.dosboxlauncher.util.GameDatabaseHelper;

import java.io.File;
import java.io.IOException;

public class MyBackupAgent extends BackupAgentHelper {

    /**
     * Open only during onCreate; closed once the titles have been read.
     */
    private SQLiteDatabase db;

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        super.onBackup(oldState, data, newState);
        Log.d("DosboxLauncher", "OnBackup() Agent");
    }

    @Override
    public void onCreate() {

        GameDatabaseHelper helper = new GameDatabaseHelper(this);
        db = helper.getWritableDatabase();
        Cursor theCursor = db.query("games", GameCursorAdapter.projection, null, null, null, null, "title COLLATE NOCASE " + "ASC");


        // set up the shared prefs helpers: launcher prefs and one prefs file per profile
        String[] prefgroup = new String[theCursor.getCount()];
        // The package's default preferences file.
        SharedPreferencesBackupHelper launcherPrefsHelper = new SharedPreferencesBackupHelper(this, this.getPackageName() + "_preferences");
        SharedPreferencesBackupHelper profilePrefsHelper;

        int count = 0;
        while (theCursor.moveToNext()) {
            prefgroup[count] = theCursor.getString(theCursor.getColumnIndex("title"));
            count++;
        }
        theCursor.close();
        db.close();

        profilePrefsHelper = new SharedPreferencesBackupHelper(this, prefgroup);

        // Relative to the files directory, which is where FileBackupHelper resolves names.
        String dbfilepath = "../databases/db_games";
        FileBackupHelper dbhelper = new FileBackupHelper(this, dbfilepath);

        FileBackupHelper filehelper;
        final String dosboxDirectory = getBaseContext().getExternalFilesDir(null).getAbsolutePath() + "/dosbox";
        File dir = new File(dosboxDirectory);
        String[] fileList = null;
        if ((dir.exists())) {
            File[] filePaths = dir.listFiles();
            if (filePaths != null) {
                // listFiles gives direct children only, so files in subfolders are not listed one
                // by one.
                fileList = new String[filePaths.length];
                // Climbs from the files directory to the root, as the helper reads each name
                // below the files directory.
                final String toRoot = getFilesDir().getAbsolutePath().replaceAll("[^/]+", "..");
                for (int i = 0; i < filePaths.length; i++) {
                    // Example: a files directory of /data/data/app/files becomes /../../../.., so
                    // the absolute path that follows is reached from the root.
                    fileList[i] = toRoot + filePaths[i].getAbsolutePath();
                }
                // An empty folder registers no file helper, so no myfiles key is added.
                if (filePaths.length > 0) {
                    filehelper = new FileBackupHelper(this, fileList);
                    addHelper("myfiles", filehelper);
                }
            }
        }

        // Each key names one data set in the backup; restore matches helpers by these same keys.
        addHelper("mydb", dbhelper);
        addHelper("launcherprefs", launcherPrefsHelper);
        addHelper("myprefs", profilePrefsHelper);
        Log.d("DosboxLauncher", "OnCreate() Agent");
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        super.onRestore(data, appVersionCode, newState);
        Log.d("DosboxLauncher", "OnRestore() Agent");
    }

}
