/*
 * Helpers for the cover cache on external storage: its folder location, recursive deletion, stream
 * copying, and writing a bitmap as a PNG named by its key.
 */
package com.talroza.dosboxlauncher.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CacheFiles {
	
	/**
	 * Builds the path on each call without creating it; saveBitmap creates it when needed.
	 */
	public static File getCacheDir() {
		return new File(Environment.getExternalStorageDirectory(),
				"/Android/data/com.talroza.dosboxlauncher/files/cache/");
	}

	public static void deleteRecursive(final File fileOrDirectory) {
	  // Children are deleted first, because deleting a directory only succeeds once it is empty.
	  if (fileOrDirectory.isDirectory())
	    for (File child : fileOrDirectory.listFiles())
	      deleteRecursive(child);

	  fileOrDirectory.delete();
	}	
	
	public static void copyStream(final InputStream in, final OutputStream out)
			throws IOException {
		// Copies in 1 KB chunks until read returns -1; neither stream is closed here.
		final byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
	
	public static boolean saveBitmap(final String key, final Bitmap bitmap) {
		try {
			final File dir = getCacheDir();
			if (!dir.exists()) {
				dir.mkdirs();
				// Written only when the folder is first made; the empty .nomedia marker keeps
				// media scanners out of the cover images.
				final File file = new File(dir,".nomedia");
				file.createNewFile();
			}
		} catch(IOException e){
			return false;
		}
		final File file = new File(getCacheDir(),key);
	    OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect; false is returned if
            // encoding fails.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                return false;
            }
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(os);
        }
        return true;
	}
}
