/*
 * Closes any Closeable, skipping null and discarding an IOException from close.
 */
package com.talroza.dosboxlauncher.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

	public static void closeQuietly(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
