/*
 * Reports whether the com.talroza.dosbox package is installed and whether its first signing
 * certificate has a fixed hashCode value.
 */
package com.talroza.dosboxlauncher.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class SignatureChecker {

	// true if the DOSBox app is installed and signed with the expected certificate
	public static boolean hasValidSignature(final Context context) {
		Signature[] signatures;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("com.talroza.dosbox", 
					PackageManager.GET_SIGNATURES);
			signatures = info.signatures;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package counts as invalid.
			return false;
		}
		// Only the first signature is compared, and only through its hashCode.
		return signatures[0].hashCode() == -907168851;
	}
}
