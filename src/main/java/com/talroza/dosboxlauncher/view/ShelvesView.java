/*
 * Adds only the two-argument constructor, which layout inflation calls with the XML attributes.
 */
package com.talroza.dosboxlauncher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The shelf grid of profiles.
 */
public class ShelvesView extends GridView {

    public ShelvesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
