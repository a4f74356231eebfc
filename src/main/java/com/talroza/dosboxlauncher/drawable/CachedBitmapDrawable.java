/*
 * Keeps the bitmap it was built with in a public field, which GameCursorAdapter reads to feed
 * FadeDrawable.
 */
package com.talroza.dosboxlauncher.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A cover kept in BitmapCache. The bitmap may be null for the cache's empty entry.
 */
public class CachedBitmapDrawable extends BitmapDrawable {
    public final Bitmap bitmap;

    public CachedBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
        this.bitmap = bitmap;
    }
}
