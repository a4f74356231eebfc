// Stand-in for the ad service's interstitial ad (shrunk name f). It never has an ad loaded, shows
// nothing and calls no network.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Ignores every argument; the real interstitial fetches ads over the network.
 */
public class f {
    public f(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads an ad: none ever loads here. */
    public void a(b request) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void b() {
    }

    /** Sets the ad listener, which is never called here. */
    public void a(a listener) {
    }
}
