package com.att.cso.fn.MKapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.app.AlertDialog;
import com.att.fn.halosdk.sdk.HaloSDK;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.Host;
import standin.HostRunner;
import standin.SignInServer;

@RunWith(HostRunner.class)
public class LaunchTest {
    private SignInServer server;

    @Before
    public void startServer() throws Exception {
        server = SignInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunWithASimPassesSplashChecksToTheEula() {
        Host.phone(true);
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashScreen);
        AlertDialog permission = (AlertDialog) Host.dialog();
        assertNotNull("the permission explanation", permission);
        // While the user reads it, the remote configuration (the supported SIMs) arrives.
        assertTrue(Host.until(() -> HaloSDK.getInstance().getHaloXRemoteConfigUpdate().getFullResponse() != null, 10_000));
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.allowPermissions(splash);

        Activity next = Host.next(20_000);
        assertTrue(Host.describe(splash) + " -> " + next, next instanceof EULAActivity);
        assertEquals(2, server.received("/WFC").size());
    }

    @Test
    public void withoutASimTheNoSimPageShows() {
        Host.phone(false);
        Activity splash = Host.launch();
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.allowPermissions(splash);

        Activity next = Host.next(10_000);
        assertTrue(String.valueOf(next), next instanceof NoSimScreenActivity);
    }
}
