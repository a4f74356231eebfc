// Stand-in for the ad service's ad request builder (shrunk name c); a() builds the request.
package com.google.android.gms.ads;

/**
 * Has no setters; a() always gives an empty request.
 */
public final class c {
    public b a() {
        return new b();
    }
}
