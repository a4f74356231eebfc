/*
 * Adds only a constructor to its base class; the activity is not stored.
 */
package com.talroza.dosboxlauncher;

/**
 * The interstitial ad's listener; the launch does not wait on the ad.
 */
class LaunchAdListener extends com.google.android.gms.ads.a {

    LaunchAdListener(DosBoxLauncherActivity activity) {
    }
}
