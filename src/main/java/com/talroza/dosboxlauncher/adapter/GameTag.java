/*
 * newView creates one per item view, and bindView overwrites id, imageNum and pendingCover each
 * time that view shows another row.
 */
package com.talroza.dosboxlauncher.adapter;

import android.widget.TextView;

import com.talroza.dosboxlauncher.drawable.FadeDrawable;

/**
 * Carried by each shelf item: the row id, its imagenum and the cover shown under the title.
 */
public class GameTag {
    public String id;
    public String imageNum;
    public TextView titleView;
    public FadeDrawable coverDrawable;
    public boolean pendingCover;
}
