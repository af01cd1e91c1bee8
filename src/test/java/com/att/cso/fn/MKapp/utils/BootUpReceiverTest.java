/*
 * Checks the boot receiver before and after a sign-in. With no session, a boot-completed broadcast
 * starts nothing and app_boot_state stays false. After a password sign-in through the SDK, plus
 * the current_time and current_user prefs, both boot-completed and reboot start the PIN screen in
 * a new task, and app_boot_state becomes true.
 */
package com.att.cso.fn.MKapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.PinAuthenticationScreen;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNSessionData;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.Host;
import standin.HostRunner;
import standin.SignInServer;

/** The system's boot broadcasts reach the receiver the manifest declares. */
@RunWith(HostRunner.class)
public class BootUpReceiverTest {
    private SignInServer server;
    private final Application app = Host.app();

    @Before
    public void startServer() throws Exception {
        // A new server is started for each test and shut down in stopServer.
        server = SignInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void afterABootASignedInUserIsAskedForThePin() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Waits up to a second; null means the receiver started no activity.
        assertNull("no session, no screen", Host.nextIntent(1_000));
        assertFalse(KeyPrefStore.getBoolean2(app, "app_boot_state"));

        // A password sign-in as LoginActivity makes it through the SDK, and the prefs the app keeps after one.
        AtomicReference<HaloResult<FNSessionData>> r = new AtomicReference<>();
        HaloSDK.getInstance().fnLoginWithUidPass(Host.IMEI, "ann.lee", null, "Harbor#2031", "", 0, null,
                "urn:ibm:security:authentication:asf:eapPassAuth", r::set);
        assertTrue(Host.until(() -> r.get() != null, 20_000));
        assertFalse(r.get().toString(), r.get().isError());
        KeyPrefStore.putLong(app, "current_time", SystemClock.elapsedRealtime());
        KeyPrefStore.putString(app, "current_user", "ann.lee");

        // Both actions must give the same outcome, so the receiver has to handle each of them.
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_REBOOT}) {
            app.sendBroadcast(new Intent(action));
            Intent next = Host.nextIntent(5_000);
            assertEquals(action, PinAuthenticationScreen.class.getName(), next.getComponent().getClassName());
            // An activity started from outside an activity context needs FLAG_ACTIVITY_NEW_TASK.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        assertTrue(KeyPrefStore.getBoolean2(app, "app_boot_state"));
    }
}
