// Stand-in for the ad service's ad listener base (shrunk name a). Nothing calls it here.
package com.google.android.gms.ads;

/**
 * Has no callbacks, unlike the real ad listener.
 */
public abstract class a {
}
