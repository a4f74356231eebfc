/*
 * Checks the three KeyCodeSource subclasses under Robolectric, using a shadow that supplies
 * KeyEvent's native name lookup. The fallback and device-id sources name a key by its number and
 * KeyEventNames by its constant. Only the fallback has no device list.
 */
package com.talroza.dosbox.library.dosboxprefs.preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.InputDevice;
import android.view.KeyEvent;

import com.talroza.dosbox.library.dosboxprefs.preference.keycodes.KeyCodeDeviceIds;
import com.talroza.dosbox.library.dosboxprefs.preference.keycodes.KeyCodeFallback;
import com.talroza.dosbox.library.dosboxprefs.preference.keycodes.KeyEventNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyEvent;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyCodeSourceTest.KeyNames.class)
public class KeyCodeSourceTest {

    /** The device's table of key names, which Robolectric's KeyEvent lacks, from KeyEvent's constants. */
    @Implements(KeyEvent.class)
    public static class KeyNames extends ShadowKeyEvent {
        @Implementation
        protected static String nativeKeyCodeToString(int keyCode) throws IllegalAccessException {
            // Scans KeyEvent's public int KEYCODE_ constants by reflection and returns the part
            // after the prefix, ENTER for KEYCODE_ENTER; a code with no constant gives null.
            for (Field field : KeyEvent.class.getFields()) {
                if (field.getName().startsWith("KEYCODE_") && field.getType() == int.class && field.getInt(null) == keyCode) {
                    return field.getName().substring("KEYCODE_".length());
                }
            }
            return null;
        }
    }

    @Test
    public void sourcesNameKeysAndListDevices() {
        KeyCodeSource fallback = new KeyCodeFallback();
        KeyCodeSource deviceIds = new KeyCodeDeviceIds();
        KeyCodeSource names = new KeyEventNames();
        // Both of these expect KEYCODE_ followed by the number of KEYCODE_ENTER; only
        // KeyEventNames is expected to give the constant's own name, which the shadow makes
        // available.
        assertEquals("KEYCODE_66", fallback.keyName(KeyEvent.KEYCODE_ENTER));
        assertEquals("KEYCODE_66", deviceIds.keyName(KeyEvent.KEYCODE_ENTER));
        assertEquals("KEYCODE_ENTER", names.keyName(KeyEvent.KEYCODE_ENTER));
        assertNull(fallback.deviceIds());
        // Both compare against whatever device ids Robolectric reports, not fixed values.
        assertArrayEquals(InputDevice.getDeviceIds(), deviceIds.deviceIds());
        assertArrayEquals(InputDevice.getDeviceIds(), names.deviceIds());
    }
}
