/*
 * Fills each shelf item with its title and a cover drawable below it. The activity's scrollState
 * and refreshing flags decide between the cached cover and a grey placeholder. newView gives each
 * item view a GameTag, and bindView refills it for every row shown, so a recycled view keeps its
 * own FadeDrawable.
 */
package com.talroza.dosboxlauncher.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.talroza.dosboxlauncher.DosBoxLauncherActivity;
import com.talroza.dosboxlauncher.R;
import com.talroza.dosboxlauncher.drawable.CachedBitmapDrawable;
import com.talroza.dosboxlauncher.drawable.FadeDrawable;
import com.talroza.dosboxlauncher.util.BitmapCache;

/**
 * Binds games rows to shelf items. While the shelf flings or refreshes, new items keep the default
 * icon and are marked pendingCover, for the activity's updateCovers to load later.
 */
public class GameCursorAdapter extends SimpleCursorAdapter {
    /**
     * Column order matters: bindView reads id at 0 and imagenum at 2, and the scroll listener
     * reads title at 1.
     */
    public static final String[] projection = new String[]{"_id", "title", "imagenum"};
    public final CachedBitmapDrawable defaultIcon;
    private final DosBoxLauncherActivity activity;
    private final SQLiteDatabase db;

    public GameCursorAdapter(DosBoxLauncherActivity activity, Cursor cursor, String[] from, int[] to, SQLiteDatabase db) {
        super(activity, R.layout.shelf_item, cursor, from, to, FLAG_REGISTER_CONTENT_OBSERVER);
        this.activity = activity;
        this.db = db;
        // This is 128 dp in pixels, for example 256 at density 2.0; the cast drops any fraction.
        int size = (int) (128 * DosBoxLauncherActivity.displayMetrics.density);
        Bitmap blank = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.LTGRAY);
        defaultIcon = new CachedBitmapDrawable(blank);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        GameTag tag = new GameTag();
        tag.titleView = (TextView) view;
        tag.coverDrawable = new FadeDrawable();
        view.setTag(tag);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        GameTag tag = (GameTag) view.getTag();
        tag.id = cursor.getString(0);
        tag.imageNum = cursor.getString(2);
        FadeDrawable fade = tag.coverDrawable;
        if (activity.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || activity.refreshing) {
            fade.endBitmap = defaultIcon.bitmap;
            tag.pendingCover = true;
        } else {
            fade.endBitmap = BitmapCache.getDrawable(tag.id, tag.imageNum, defaultIcon, activity.getResources(), db).bitmap;
            tag.pendingCover = false;
        }
        // With start equal to end and state 2, a recycled view shows its new cover at once instead
        // of fading from the previous row's bitmap.
        fade.startBitmap = fade.endBitmap;
        fade.state = 2;
        // The fourth slot is bottom, so the cover sits below the title, sized by FadeDrawable's
        // intrinsic size.
        tag.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, fade);
    }
}
