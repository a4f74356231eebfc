/*
 * Subclasses supply both methods; in KeyCodeSourceTest the fallback returns null device ids.
 */
package com.talroza.dosbox.library.dosboxprefs.preference;

/**
 * Names keys and lists the input devices they may come from.
 */
public abstract class KeyCodeSource
{
	public abstract String keyName(int keyCode);

	public abstract int[] deviceIds();
}
