/*
 * Opens the db_games database, version 1, holding one games table with a title, an image number
 * and an image blob per row. On creation it inserts a "Default" row and copies the Default.xml
 * asset into a shared_prefs folder. That folder is the fixed /dbdata path if it exists, otherwise
 * the folder beside getFilesDir. settingsFile applies the same choice, so profile files are found
 * where onCreate wrote them. Any version change drops the table and reseeds it.
 */
package com.talroza.dosboxlauncher.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class GameDatabaseHelper extends SQLiteOpenHelper{
	
	/**
	 * Kept so onCreate can reach the assets and the files directory.
	 */
	Context context;
	
    public GameDatabaseHelper(final Context context){
        super(context, "db_games", null, 1);
        this.context = context;
    }

    @Override
    public final void onCreate(final SQLiteDatabase db){
        // Titles are UNIQUE, so inserting a second row with an existing title fails.
        db.execSQL("CREATE TABLE games (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE, imagenum INTEGER, image BLOB, UNIQUE (_id) ON CONFLICT REPLACE);");
        final ContentValues cv = new ContentValues();
        cv.put("title", "Default"); // this has to the name of your preferences file you have created in shared prefs
        cv.put("imagenum", 7);
        db.insert("games", null, cv);
        OutputStream out = null;
        InputStream in = null;
        try {
        	final String OLD_DATA_DIR = "/dbdata/databases/com.talroza.dosboxlauncher/shared_prefs";
        	boolean oldDataDirExists = new File(OLD_DATA_DIR).exists();
        	// Only the fallback folder is created; the /dbdata one is used only when it already
        	// exists.
        	if (!oldDataDirExists) new File(context.getFilesDir().getPath() + "/../shared_prefs").mkdirs();
        	if (oldDataDirExists) {
        		out = new FileOutputStream(OLD_DATA_DIR + "/Default.xml");
        	} else out = new FileOutputStream(context.getFilesDir().getPath() + "/../shared_prefs/Default.xml");
        	in = context.getAssets().open("Default.xml");
        	CacheFiles.copyStream(in, out);
        	in.close();
        	out.flush();
        	out.close();
        } catch(final Exception e) {
        	e.printStackTrace();
        }

    }

    /**
     * A profile's settings file, in the folder where onCreate puts Default.xml.
     */
    public static File settingsFile(final Context context, final String title) {
    	final File oldDir = new File("/dbdata/databases/com.talroza.dosboxlauncher/shared_prefs");
    	// The /dbdata folder wins whenever it exists, matching onCreate. For example, title
    	// "Default" resolves to .../shared_prefs/Default.xml.
    	final File dir = oldDir.exists() ? oldDir : new File(context.getFilesDir().getPath() + "/../shared_prefs");
    	return new File(dir, title + ".xml");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion){
        // Every stored game row and image is lost; only the seeded Default row comes back.
        Log.w("Constants", "Upgrading database, which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS games");
        onCreate(db);
    }
}
