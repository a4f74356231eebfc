// Stand-in for the ad service's ad request (shrunk name b). It carries nothing.
package com.google.android.gms.ads;

/**
 * Holds no targeting, unlike a real ad request.
 */
public final class b {
}
