package com.talroza.dosboxlauncher;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Checks that choices on the settings screen change the shelf once the launcher resumes. choose()
 * opens MyPreferences from the menu's intent, sets a list preference and checks that the summary
 * shows the matching label. Changing the sort mode reverses the title order, and choosing
 * keep-aspect stores icons without squaring them. NATIVE graphics mode gives real bitmap decoding
 * and scaling, which the icon sizes depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** Opens the settings from the shelf's menu and picks a value of one of its lists. */
    private static void choose(DosBoxLauncherActivity activity, String key, String value, String shown) {
        shadowOf(activity).clickMenuItem(R.id.menu_item_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MyPreferences settings = Robolectric.buildActivity(MyPreferences.class, intent).setup().get();
        ListPreference list = (ListPreference) settings.findPreference(key);
        list.setValue(value);
        // The summary shows the entry's label, not its stored value, such as "Z to A" for DESC.
        assertEquals(shown, list.getSummary().toString());
    }

    @Test
    public void sortOrderTakesEffectOnResume() {
        ActivityController<DosBoxLauncherActivity> controller = Shelf.controller();
        DosBoxLauncherActivity activity = controller.get();
        for (String title : new String[]{"apple", "Cherry"}) {
            shadowOf(activity).clickMenuItem(R.id.menu_item_add);
            Shelf.answer(title, BUTTON_POSITIVE);
        }
        // The default order ignores case: apple, Cherry, Default.
        assertEquals(Arrays.asList("apple", "Cherry", "Default"), Shelf.titles(activity));
        choose(activity, "confsortmode", "DESC", "Z to A");
        // The new sort order appears only after the launcher resumes.
        controller.pause().resume();
        assertEquals(Arrays.asList("Default", "Cherry", "apple"), Shelf.titles(activity));
    }

    @Test
    public void keptAspectGivesWideIcon() {
        ActivityController<DosBoxLauncherActivity> controller = Shelf.controller();
        choose(controller.get(), "conficonaspect", "0", "Keep aspect ratio");
        controller.pause().resume();
        CoversTest.pickIcon(controller, CoversTest.png(1000, 500));
        Bitmap icon = CoversTest.storedIcon(controller.get());
        // A 1000 by 500 image is stored at 512 by 256: the width is cut to 512 and the 2:1 ratio
        // is kept.
        assertEquals(512, icon.getWidth());
        assertEquals(256, icon.getHeight());
    }
}
