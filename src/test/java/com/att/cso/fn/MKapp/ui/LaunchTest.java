/*
 * Tests SplashScreen's path from the launcher. The tests cover the permission explanation, the
 * wait for the remote configuration, and where the app goes on a first run, for a returning user,
 * when an app or OS update is required, without a SIM, on a rooted phone and after a denied
 * permission. Server settings and Host device switches are set before the launch that meets them.
 */
package com.att.cso.fn.MKapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import com.att.cso.fn.MKapp.Journeys;
import com.att.cso.fn.MKapp.R;
import com.att.fn.halosdk.sdk.HaloSDK;
import org.junit.Test;
import com.att.cso.fn.MKapp.AppTest;
import standin.Host;

/** SplashScreen's checks and routing from the launcher and the pages that block the way. */
public class LaunchTest extends AppTest {

    @Test
    public void firstRunWithASimPassesSplashChecksToTheEula() {
        Host.phone(true);
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashScreen);
        // On a first run the app explains the phone permission in a dialog before the system asks.
        AlertDialog permission = (AlertDialog) Host.dialog();
        assertNotNull("the permission explanation", permission);
        // While the user reads it, the remote configuration (the supported SIMs) arrives.
        assertTrue(Host.until(() -> HaloSDK.getInstance().getHaloXRemoteConfigUpdate().getFullResponse() != null, 10_000));
        // Accepting the explanation brings up the system request, which allowPermissions grants.
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.allowPermissions(splash);

        Activity next = Host.next(20_000);
        assertTrue(Host.describe(splash) + " -> " + next, next instanceof EULAActivity);
        // Exactly two requests to /WFC were made on the way to the licence screen.
        assertEquals(2, server.received("/WFC").size());
    }

    @Test
    public void aReturningUserIsRoutedByTheSession() {
        Host.phone(true);
        // Onboarding finishes without a sign-in, so the next launch routes to login.
        Journeys.firstRunToLogin();
        Activity login = Journeys.launch();
        assertTrue("onboarded, not signed in: " + login, login instanceof LoginActivity);
        Activity offer = Journeys.signIn(login, "ann.lee", "Harbor#2031");
        // Declining biometrics and reading the reminder completes sign-in and leaves a session.
        Journeys.tap(Journeys.tap(offer, R.id.deny_biometric_btn), R.id.logout_remainder_ok);
        // With a session in place, the launcher opens home.
        Activity home = Journeys.launch();
        assertTrue("signed in: " + home, home instanceof HomeScreenActivity);
    }

    @Test
    public void aNewerMinimumAppVersionAsksForTheUpdate() throws Exception {
        // The server's minimum app version is set above the installed one, so SplashScreen asks
        // for the update.
        server.setting("Minimum_version_android_mkapp", "1.12.0");
        Host.phone(true);
        Activity splash = Journeys.splash(null);
        assertTrue(Host.until(() -> Host.shows(splash, "A new version of this app is available. Update it to continue."), 20_000));
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the prompt opens the app's store page, identified by the package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.att.cso.fn.MKapp", Host.nextIntent(5_000).getDataString());
    }

    @Test
    public void withoutASimTheNoSimPageShowsUntilTryAgainFindsOne() {
        // Without a SIM, the no-SIM page follows once the permission is granted.
        Host.phone(false);
        Activity splash = Host.launch();
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.allowPermissions(splash);
        Activity noSim = Host.next(10_000);
        assertTrue(String.valueOf(noSim), noSim instanceof NoSimScreenActivity);

        Host.phone(true); // the user puts the SIM in; meanwhile the remote configuration (the supported SIMs) arrives
        assertTrue(Host.until(() -> HaloSDK.getInstance().getHaloXRemoteConfigUpdate().getFullResponse() != null, 10_000));
        // Try again finishes the no-SIM page. SplashScreen comes back, runs its checks again and
        // now reaches the licence.
        noSim.findViewById(R.id.btn_try_again).performClick();
        assertTrue(noSim.isFinishing());
        Host.comesBack(splash);
        Activity next = Host.next(20_000);
        assertTrue(String.valueOf(next), next instanceof EULAActivity);
    }

    @Test
    public void anOlderOsShowsTheUpdateNeededPage() throws Exception {
        // Setting the minimum OS to 16.0 leads to the update-needed page, which names that
        // version.
        server.setting("Minumum_Android_OSVersion", "16.0");
        Host.phone(true);
        Activity page = Journeys.launch();
        assertTrue(String.valueOf(page), page instanceof UpdateNeededActivity
                && Host.shows(page, "you must update your operating system to version 16.0 or later"));
    }

    @Test
    public void aRootedPhoneShowsTheRootedPage() throws Exception {
        Host.phone(true);
        Host.rooted(true);
        try {
            Activity page = Journeys.launch();
            assertTrue(String.valueOf(page), page instanceof RootedDeviceActivity);
        } finally {
            Host.rooted(false);
        }
    }

    @Test
    public void aDeniedPermissionLeadsToThePermissionPageAndTheSettings() {
        Host.phone(true);
        Activity splash = Host.launch();
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Denying the system request leads to the permission page.
        Host.denyPermissions(splash);
        Activity page = Host.next(5_000);
        assertTrue(String.valueOf(page), page instanceof RequestPermissonActivity);
        page.findViewById(R.id.setting_btn_id).performClick();
        Intent settings = Host.nextIntent(5_000);
        // Its settings button opens this app's details page in the system settings, addressed by a
        // package: URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.att.cso.fn.MKapp", settings.getDataString());
    }
}
