/*
 * Supplies cover drawables for game entries, cached in memory by key. getDrawable checks a map of
 * soft references and, on a miss, calls loadBitmap. loadBitmap picks a source by a type string:
 * two bundled images, or for custom covers a PNG in the external cache folder. If that PNG is
 * absent, it reads the games table's image blob, scales it to fit 128dp, adds a drop shadow and
 * saves it through CacheFiles, so the next load reads the file. A failed load caches a shared
 * empty sentinel, so it is not retried until evict removes the key.
 */
package com.talroza.dosboxlauncher.util;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.talroza.dosboxlauncher.DosBoxLauncherActivity;
import com.talroza.dosboxlauncher.R;
import com.talroza.dosboxlauncher.drawable.CachedBitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;

public final class BitmapCache {
	private static final Paint leftShadowPaint;
	private static final Paint rightShadowPaint;
	private static final Paint innerShadowPaint;
	private static final Paint shadowPaint;
	private static final Paint bitmapPaint;
	private static final CachedBitmapDrawable emptyDrawable = new CachedBitmapDrawable(null);
	/**
	 * A single Matrix is reused between calls. A caller takes it under the Bitmap.class lock and
	 * nulls the field, so a concurrent caller makes its own, and puts it back when done.
	 */
	private static volatile Matrix scratchMatrix;
	
    /**
     * Soft references let the collector reclaim drawables when memory is low. A cleared reference
     * counts as a miss and the bitmap is loaded again.
     */
    private static final HashMap<String, SoftReference<CachedBitmapDrawable>> drawableCache = new HashMap<>();
	
	static {
		leftShadowPaint = new Paint();
		leftShadowPaint.setShader(new LinearGradient(0,0,4,0,0x7f000000,0,Shader.TileMode.CLAMP));
		rightShadowPaint = new Paint();
		rightShadowPaint.setShader(new LinearGradient(0,0,4,0,0,0x4f000000,Shader.TileMode.CLAMP));
		innerShadowPaint = new Paint();
		int[] theColors = new int[3];
		theColors[1] = 0x26000000;
		float[] thePositions = new float[3];
		thePositions[0] = 0.0F;
		thePositions[1] = 0.5F;
		thePositions[2] = 1.0F;
		innerShadowPaint.setShader(new LinearGradient(5,0,13,0,theColors,thePositions,Shader.TileMode.CLAMP));
		
		shadowPaint = new Paint();
		// A 6px blur with no offset, which is why scaleWithShadow adds a 6px margin on every side.
		shadowPaint.setShadowLayer(6f, 0, 0, 0x99000000);
		shadowPaint.setAntiAlias(true);
		shadowPaint.setFilterBitmap(true);
		shadowPaint.setColor(0xff000000);
		shadowPaint.setStyle(Paint.Style.FILL);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}


	/**
	 * Returns a new ARGB_4444 bitmap the size of the scaled image plus 12px in each dimension. For
	 * example, scaling 200x100 to 128x64 gives sx = sy = 0.64, mapped bounds of 128x64 and a
	 * 140x76 result.
	 */
	private static Bitmap scaleWithShadow(Bitmap pBitmap, int pWidth, int pHeight,
			Paint shadowPaint) {
		Matrix m;
		synchronized(Bitmap.class) {
			m = scratchMatrix;
			scratchMatrix = null;
		}
		if (m == null) {
			m = new Matrix();
		}
		int width = pBitmap.getWidth();
		int height = pBitmap.getHeight();
		// The float cast keeps the ratio from truncating to 0 whenever the target is smaller than
		// the source.
		float sx = (float) pWidth / width;
		float sy = (float) pHeight / height;
		m.setScale(sx, sy);
		// create new canvas
		Canvas c = new Canvas();
		// leave a 6px margin on each side for the shadow
		c.translate(6f, 6f);
		Rect src = new Rect(0,0,width,height);
		RectF dst = new RectF(0,0,width,height);
		Bitmap result;
		
		// An identity scale means the target size equals the source size, so no mapping is needed
		// and the result is just the source plus the margin.
		if (m == null || m.isIdentity()) {
			result = Bitmap.createBitmap(width+12,height+12,Bitmap.Config.ARGB_4444);
		} else {
			final RectF mappedBounds = new RectF();
            m.mapRect(mappedBounds, dst);
            result = Bitmap.createBitmap(Math.round(mappedBounds.width()) + 12,
                    Math.round(mappedBounds.height()) + 12, Bitmap.Config.ARGB_4444);
            c.translate(-mappedBounds.left, -mappedBounds.top);
            c.concat(m);
		}
		
		c.setBitmap(result);
		// Fills an opaque rectangle the size of the image so the paint's shadow layer blurs around
		// it, then draws the image over it.
		c.drawRect(0, 0, width, height, shadowPaint);
		c.drawBitmap(pBitmap, src, dst, bitmapPaint);
		
		synchronized(Bitmap.class) {
			scratchMatrix = m;
		}
		
		return result;
	}	
	
	/**
	 * Type "8" and type "7" decode bundled resources, type "1000" loads a custom cover, and any
	 * other type returns null.
	 */
	private static Bitmap loadBitmap(final String key, final String type, final Resources resources, final SQLiteDatabase db) {
		Bitmap originalBitmap = null;
		if(type.contentEquals("8")) {
			originalBitmap = BitmapFactory.decodeResource(resources, R.drawable.red128);
		} else if (type.contentEquals("7"))	{
			originalBitmap = BitmapFactory.decodeResource(resources, R.drawable.blue128);
		} else if (type.contentEquals("1000")) {
			final File file = new File(CacheFiles.getCacheDir(),key);
			if (file.exists()) {
		        InputStream is = null;
		        try {
		            is = new FileInputStream(file);
		            originalBitmap = BitmapFactory.decodeStream(is, null, null);
		        } catch (FileNotFoundException e1) {
		            // Covers the file vanishing between the exists check and the open.
		            return null;
		        } finally {
		            IoUtils.closeQuietly(is);
		        }
			} else {
				final Cursor cursor = db.query("games", new String[] { "image" }, "_id=?",
						new String[] { key }, null, null, null);
				cursor.moveToFirst();
				final byte[] imageBytes = cursor.getBlob(0);
				cursor.close();
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// Keeps the blob's true pixel size, so the fit below is computed on real
				// dimensions.
				options.inScaled = false;
				originalBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
				final int prefW = (int) (128*DosBoxLauncherActivity.displayMetrics.density);
				final int prefH = (int) (128*DosBoxLauncherActivity.displayMetrics.density);
				if (originalBitmap != null) {
					final int width = originalBitmap.getWidth();
					final int height = originalBitmap.getHeight();
					// Fits the image inside a square while keeping its aspect ratio. At density 1,
					// a 400x200 image gives min(0.32, 0.64) = 0.32, so 128x64.
					final float scale = Math.min((float) prefW / width, (float) prefH / height);
					final int scaledWidth = (int) (width * scale);
					final int scaledHeight = (int) (height * scale);
					originalBitmap = scaleWithShadow(originalBitmap, scaledWidth,
						scaledHeight, shadowPaint);
				}
				if (originalBitmap != null) {
					// Saves the shadowed, scaled version, so later loads by file skip the database
					// and the scaling.
					CacheFiles.saveBitmap(key, originalBitmap);
				}
			}
		}
		return originalBitmap;
	}
	
    public static CachedBitmapDrawable getDrawable(final String key, final String type, CachedBitmapDrawable defaultDrawable,
    		final Resources resources, final SQLiteDatabase db) {
    	final SoftReference<CachedBitmapDrawable> ref = drawableCache.get(key);
    	CachedBitmapDrawable result = ref != null ? ref.get() : null;
    	Bitmap bitmap = null;
    	
    	if (result == null) {
    		bitmap = loadBitmap(key, type, resources, db);
    		// Caching emptyDrawable for a failed load stops repeated decoding of the same missing
    		// image.
    		result = bitmap != null ? new CachedBitmapDrawable(bitmap) : emptyDrawable;
    		drawableCache.put(key, new SoftReference<>(result));
    	}
    	// An identity check against the sentinel, so callers get their own default rather than an
    	// empty drawable.
    	return result != emptyDrawable ? result : defaultDrawable;
    }	

    /**
     * Clears callbacks on every drawable still held, so cached drawables stop pointing back at
     * their last views; entries that were already reclaimed are skipped.
     */
    public static void detachCallbacks() {
    	final Collection<SoftReference<CachedBitmapDrawable>> values = drawableCache.values();
    	for (SoftReference<CachedBitmapDrawable> ref : values) {
    		CachedBitmapDrawable drawable = ref.get();
    		if (drawable != null)
    			drawable.setCallback(null);
    	}
    }
    
    /**
     * Removes both the saved PNG and the in-memory entry, so the next getDrawable rebuilds the
     * cover from the database. A missing file is simply not deleted.
     */
    public static void evict(final String key){
    	final File file = new File(CacheFiles.getCacheDir(),key);
    	file.delete();
    	drawableCache.remove(key);
    }
}
