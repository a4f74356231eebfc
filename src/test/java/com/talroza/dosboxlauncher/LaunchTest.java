/*
 * Tests what launching a profile does, for each state of the emulator package. With version 32
 * installed, Launch finishes the launcher and starts the emulator only once the main looper has
 * advanced launchDelayMs. With version 31 installed, an upgrade dialog appears instead; with no
 * package, an install dialog appears, and Yes on either opens the store page. Each test starts a
 * fresh launcher through Shelf, optionally registers a fake package with install(), then drives
 * the context menu and dialogs. A single tap launches only after the conflaunchsingle preference
 * is set and the activity is paused and resumed.
 */
package com.talroza.dosboxlauncher;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Installs the emulator package with a made-up signature and a launcher activity. */
    private static void install(DosBoxLauncherActivity activity, int versionCode) {
        // The versionCode picks the branch: these tests launch with 32 and get the outdated dialog
        // with 31.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.talroza.dosbox";
        info.versionCode = versionCode;
        info.signatures = new Signature[]{new Signature("0123456789abcdef")};
        // Robolectric's shadow package manager records the package, so the launcher's lookups see
        // it as installed.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName("com.talroza.dosbox", "com.talroza.dosbox.Main");
        // A MAIN/LAUNCHER filter on an activity gives the package a resolvable entry point, as a
        // real installed app has.
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void installedEmulatorStartsWithProfileAfterDelay() {
        DosBoxLauncherActivity activity = Shelf.start();
        install(activity, 32);
        Shelf.contextMenu(activity, "Default", Shelf.LAUNCH);
        // The launcher is already finishing, but nothing has started yet, so the emulator start is
        // deferred.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Advancing the main looper's clock by exactly the launcher's delay runs the deferred
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DosBoxLauncherActivity.launchDelayMs));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.talroza.dosbox", started.getComponent().getPackageName());
        // The profile title travels as this extra, so the emulator knows which settings to use.
        assertEquals("Default", started.getStringExtra("com.talroza.dosboxlauncher.pid"));
    }

    @Test
    public void outdatedEmulatorOffersUpgradeAndYesOpensStore() {
        DosBoxLauncherActivity activity = Shelf.start();
        // One below the version the first test accepts, which is enough to take the outdated path.
        install(activity, 31);
        Shelf.contextMenu(activity, "Default", Shelf.LAUNCH);
        assertEquals("DosBox Turbo is Outdated", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        Shelf.answer(null, BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.talroza.dosbox", store.getDataString());
    }

    @Test
    public void missingEmulatorOffersInstall() {
        DosBoxLauncherActivity activity = Shelf.start();
        Shelf.contextMenu(activity, "Default", Shelf.LAUNCH);
        assertEquals("DosBox Turbo not Installed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // No dismisses the dialog, keeps the launcher open and starts nothing.
        Shelf.answer(null, BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The install dialog is opened again, this time to check that Yes opens the store page.
        Shelf.contextMenu(activity, "Default", Shelf.LAUNCH);
        Shelf.answer(null, BUTTON_POSITIVE);
        assertEquals("market://details?id=com.talroza.dosbox", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tapLaunchesOnlyWithSingleTapSetting() {
        ActivityController<DosBoxLauncherActivity> controller = Shelf.controller();
        DosBoxLauncherActivity activity = controller.get();
        install(activity, 32);
        Shelf.tap(activity, "Default");
        assertFalse(activity.isFinishing());
        // With the setting off, a tap opens the context menu instead of launching; its LAUNCH
        // entry reads "Launch".
        assertEquals("Launch", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter().getItem(Shelf.LAUNCH)));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("conflaunchsingle", true).commit();
        // commit() writes the preference at once, but the launcher only picks it up on resume,
        // hence the pause and resume.
        controller.pause().resume();
        Shelf.tap(activity, "Default");
        assertTrue(activity.isFinishing());
    }
}
