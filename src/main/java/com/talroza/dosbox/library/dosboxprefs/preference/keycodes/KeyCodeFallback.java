/*
 * Names keys as "KEYCODE_" followed by the raw number, and reports no device list at all,
 * returning null instead of an array of ids.
 */
package com.talroza.dosbox.library.dosboxprefs.preference.keycodes;

import com.talroza.dosbox.library.dosboxprefs.preference.KeyCodeSource;

public final class KeyCodeFallback extends KeyCodeSource
{
	@Override
	public final String keyName(int keyCode)
	{
		return "KEYCODE_" + keyCode;
	}

	@Override
	public final int[] deviceIds()
	{
		return null;
	}
}
