/*
 * Exposes this app's preference XML files to other apps as content URIs that open read-write;
 * query, insert, update and delete all throw. openFile appends the URI path to a shared_prefs
 * folder, trying the fixed /dbdata path first and then the folder beside getFilesDir. In each
 * folder it opens the file only if isInside proves the resolved path stays under that folder and
 * the file exists. getType looks up the URI's suffix in a static table, so the reported type
 * agrees with the .xml files openFile returns.
 */
package com.talroza.dosboxlauncher.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class FileProvider extends ContentProvider {
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.talroza.dosboxlauncher.filet/");

	/**
	 * Keys are suffixes including the dot, matched against the end of the whole URI string; only
	 * ".xml" is registered, so every other URI gets a null type.
	 */
	private static final HashMap<String, String> mimeTypes = new HashMap<>();
	
	static {
		mimeTypes.put(".xml", "text/xml");
	}
	
	  // DEFAULT ERROR MESSAGES
	  private static final String OPERATION_NOT_SUPPORTED_EXCEPTION = 
	    "Operation not supported";    
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new RuntimeException(OPERATION_NOT_SUPPORTED_EXCEPTION);
	}

    /**
     * Returns the value of the first suffix that ends the URI string, or null. For example,
     * ".../Default.xml" gives "text/xml", while ".../Default.XML" gives null because endsWith is
     * case-sensitive.
     */
    public String getType(Uri uri)
    {
        String uriAsString = uri.toString();
        Set<String> keys = mimeTypes.keySet();
        Iterator<String> iterator = keys.iterator();
        String mimeType = null;             
        while(iterator.hasNext()) 
        {  
            String fileType = iterator.next();
            if(uriAsString.endsWith(fileType))
            {   
            	mimeType = mimeTypes.get(fileType);  
                break;                  
            }                   
        }
        return mimeType;
    }	

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new RuntimeException(OPERATION_NOT_SUPPORTED_EXCEPTION);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException{
      ParcelFileDescriptor descriptor;
      
      File base = new File("/dbdata/databases/com.talroza.dosboxlauncher/shared_prefs");
      // uri.getPath() starts with "/", so plain concatenation yields
      // ".../shared_prefs/Default.xml" for a URI ending in "/Default.xml".
      File file = new File("/dbdata/databases/com.talroza.dosboxlauncher/shared_prefs" + uri.getPath());
      // The containment check runs on the joined path, so a path like "/../x" that climbs out of
      // the folder is refused even if its target exists.
      if (isInside(base, file) && file.exists())
    	  descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
      else {
    	  // Fallback location: "../shared_prefs" relative to the files directory, the folder
    	  // GameDatabaseHelper also writes Default.xml into.
    	  base = new File(getContext().getFilesDir(), "../shared_prefs");
    	  file = new File(getContext().getFilesDir(), "../shared_prefs" + uri.getPath());
    	  if (isInside(base, file) && file.exists()) {
    		  descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    	  } else {
    		  // Thrown when neither folder holds a contained, existing file, carrying the
    		  // requested path.
    		  throw new FileNotFoundException(uri.getPath());
    	  }
      }
      return descriptor;
    }	

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. For base /d/shared_prefs,
     * the file /d/shared_prefs/../databases/x becomes /d/databases/x and fails. Requiring the
     * trailing separator rejects the base itself and siblings such as /d/shared_prefs2.
     */
    private static boolean isInside(final File base, final File file) {
      try {
        final String basePath = base.getCanonicalPath();
        final String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath + File.separator);
      } catch (IOException e) {
        // If either path cannot be resolved, the file is treated as outside, so openFile refuses
        // it.
        return false;
      }
    }
	
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {
		throw new RuntimeException(OPERATION_NOT_SUPPORTED_EXCEPTION);
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection,
			final String[] selectionArgs) {
		throw new RuntimeException(OPERATION_NOT_SUPPORTED_EXCEPTION);
	}	
}
