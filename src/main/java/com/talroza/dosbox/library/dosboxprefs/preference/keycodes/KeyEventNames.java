/*
 * Names keys through the platform's own key-code-to-string lookup and reports the current input
 * device ids. The lint suppressions let these calls compile without warnings whatever minimum API
 * level is declared.
 */
package com.talroza.dosbox.library.dosboxprefs.preference.keycodes;

import android.annotation.SuppressLint;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.talroza.dosbox.library.dosboxprefs.preference.KeyCodeSource;

@SuppressLint("NewApi")
public final class KeyEventNames extends KeyCodeSource
{
	@SuppressLint("NewApi")
	@Override
	public final String keyName(int keyCode)
	{
		return KeyEvent.keyCodeToString(keyCode);
	}

	@Override
	public final int[] deviceIds()
	{			
		return InputDevice.getDeviceIds();
	}	
}
