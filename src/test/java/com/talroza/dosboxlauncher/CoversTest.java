/*
 * Tests shelf covers end to end under Robolectric with native graphics. It covers placeholders for
 * new profiles, picking a picture through the chooser and storing it as the icon, and rejecting a
 * file that is no image. It also checks that covers are held back while the shelf flings. The
 * helpers below pick an icon, build PNGs, read the stored icon and drive a fling.
 */
package com.talroza.dosboxlauncher;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.talroza.dosboxlauncher.adapter.GameTag;
import com.talroza.dosboxlauncher.util.CacheFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoversTest {
    /**
     * The content URI the fake picker returns; pickIcon registers the bytes to be served from it.
     */
    private static final Uri PICKED = Uri.parse("content://pictures/picked");

    private static GameTag tag(DosBoxLauncherActivity activity, String title) {
        return (GameTag) Shelf.item(activity, Shelf.titles(activity).indexOf(title)).getTag();
    }

    /** Picks the given bytes as the icon of Default, through the chooser, as Android returns. */
    static ActivityController<DosBoxLauncherActivity> pickIcon(ActivityController<DosBoxLauncherActivity> controller, byte[] bytes) {
        DosBoxLauncherActivity activity = controller.get();
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(PICKED, () -> new ByteArrayInputStream(bytes));
        Shelf.contextMenu(activity, "Default", Shelf.ICON);
        // The Icon menu entry starts a chooser for result, and its intent is reused to route the
        // answer back.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Pausing before the result and resuming after it follows the lifecycle of returning from
        // another activity.
        controller.pause();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PICKED));
        controller.resume();
        return controller;
    }

    static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static Bitmap storedIcon(DosBoxLauncherActivity activity) {
        Cursor cursor = activity.db.rawQuery("SELECT imagenum, image FROM games WHERE title='Default'", null);
        cursor.moveToFirst();
        // Fails unless the row's imagenum is 1000, before the image blob is decoded.
        assertEquals(1000, cursor.getInt(0));
        byte[] image = cursor.getBlob(1);
        cursor.close();
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    @Test
    public void placeholderCoversThenPickedIconBecomesCover() {
        ActivityController<DosBoxLauncherActivity> controller = Shelf.controller();
        DosBoxLauncherActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.menu_item_add);
        Shelf.answer("abc", BUTTON_POSITIVE);
        // Before any picture is picked, Default's cover is mostly blue and a newly created
        // profile's is mostly red, read at the top-left pixel.
        assertTrue(Color.blue(tag(activity, "Default").coverDrawable.endBitmap.getPixel(0, 0)) > 150);
        assertTrue(Color.red(tag(activity, "abc").coverDrawable.endBitmap.getPixel(0, 0)) > 150);

        // A picture already at the icon's size is stored as it is.
        pickIcon(controller, png(256, 256));
        assertEquals(256, storedIcon(activity).getWidth());
        // A picture of another shape is also stored as the same 256 square and then shown on the
        // shelf.
        pickIcon(controller, png(1000, 500));
        Bitmap icon = storedIcon(activity);
        assertEquals(256, icon.getWidth());
        assertEquals(256, icon.getHeight());
        Bitmap cover = tag(activity, "Default").coverDrawable.endBitmap;
        // The shelf cover is 140 pixels wide, and its middle shows the picked green.
        assertEquals(128 + 12, cover.getWidth());
        assertTrue(Color.green(cover.getPixel(70, 70)) > 150);
        assertTrue(new File(CacheFiles.getCacheDir(), "1").exists());
    }

    @Test
    public void fileThatIsNoImageKeepsTheCover() {
        ActivityController<DosBoxLauncherActivity> controller = Shelf.controller();
        // With activity checking on, the chooser intent resolves to nothing, and the activity
        // reports this as a toast.
        shadowOf(controller.get().getApplication()).checkActivities(true);
        Shelf.contextMenu(controller.get(), "Default", Shelf.ICON);
        assertEquals("Cannot browse directory", ShadowToast.getTextOfLatestToast());
        shadowOf(controller.get().getApplication()).checkActivities(false);
        pickIcon(controller, "not an image".getBytes());
        assertEquals("Error loading image file", ShadowToast.getTextOfLatestToast());
        Cursor cursor = controller.get().db.rawQuery("SELECT imagenum FROM games", null);
        cursor.moveToFirst();
        // The row's imagenum is expected to be 7 after the failed pick.
        assertEquals(7, cursor.getInt(0));
        cursor.close();
    }

    /**
     * Feeds the registered scroll listener a fling and one visible item at position 0, then
     * returns the popup's letter.
     */
    private static String flingLabel(DosBoxLauncherActivity activity) {
        AbsListView.OnScrollListener scroll = shadowOf(activity.shelvesView).getOnScrollListener();
        scroll.onScrollStateChanged(activity.shelvesView, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        scroll.onScroll(activity.shelvesView, 0, 1, activity.gameAdapter.getCount());
        assertTrue(activity.previewPopup.isShowing());
        return ((TextView) activity.previewPopup.getContentView()).getText().toString();
    }

    @Test
    public void coversWaitWhileFlingingThenLoadWithPopup() {
        ActivityController<DosBoxLauncherActivity> controller = Shelf.controller();
        DosBoxLauncherActivity activity = controller.get();
        // Only Default is on the shelf, so the label is D.
        assertEquals("D", flingLabel(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_item_add);
        Shelf.answer("abc", BUTTON_POSITIVE);
        GameTag tag = tag(activity, "abc");
        // abc was bound during the fling, so it holds the placeholder and waits.
        assertTrue(tag.pendingCover);
        assertEquals(activity.defaultIcon.bitmap, tag.coverDrawable.endBitmap);

        // The change from fling to idle posts a cover load, and Shelf.idle lets the posted message
        // run.
        shadowOf(activity.shelvesView).getOnScrollListener().onScrollStateChanged(activity.shelvesView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Shelf.idle();
        assertFalse(activity.previewPopup.isShowing());
        assertFalse(tag.pendingCover);
        assertNotEquals(activity.defaultIcon.bitmap, tag.coverDrawable.endBitmap);
        // State 0 means the new cover fades in on the next draw.
        assertEquals(0, tag.coverDrawable.state);
        // Back on the shelf, now sorted Z to A, the popup shows where the shelf is now.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("confsortmode", "DESC").commit();
        // Pause and resume make the activity requery with the new sort mode, and the test expects
        // Default first again.
        controller.pause().resume();
        assertEquals("D", flingLabel(activity));
    }
}
