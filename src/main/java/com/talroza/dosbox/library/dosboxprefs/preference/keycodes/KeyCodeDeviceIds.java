/*
 * Supplies key names as "KEYCODE_" followed by the raw number, and reports the ids of the input
 * devices the platform currently knows about.
 */
package com.talroza.dosbox.library.dosboxprefs.preference.keycodes;

import android.annotation.SuppressLint;
import android.view.InputDevice;

import com.talroza.dosbox.library.dosboxprefs.preference.KeyCodeSource;

public final class KeyCodeDeviceIds extends KeyCodeSource
{
	@Override
	public final String keyName(int keyCode)
	{
		return "KEYCODE_" + keyCode;
	}

	@SuppressLint("NewApi")
	@Override
	public final int[] deviceIds()
	{
		return InputDevice.getDeviceIds();
	}	
}
