/*
 * Tests the sign-out confirmation reached from home. Confirming revokes the refresh token and
 * returns to login, and the next launch also opens login. Extending goes back home with no revoke
 * call.
 */
package com.att.cso.fn.MKapp.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.att.cso.fn.MKapp.Journeys;
import com.att.cso.fn.MKapp.R;
import com.att.fn.halosdk.sdk.HaloSDK;
import org.junit.Test;
import com.att.cso.fn.MKapp.AppTest;
import standin.Host;

/** Signing out from home, or extending the session. */
public class SignOutTest extends AppTest {
    /**
     * Path of the token revocation endpoint.
     */
    private static final String REVOKE = "/mga/sps/oauth/oauth20/revoke";

    @Test
    public void signingOutRevokesTheSessionAndTheNextLaunchAsksToLogIn() {
        Activity confirmation = Journeys.tap(Journeys.signInToHome("ann.lee", "Harbor#2031"), R.id.signout_button);
        assertTrue(Host.describe(confirmation), Host.shows(confirmation, "Do you want to sign out or extend your session?"));
        // The refresh token is read before confirming, because the revoke bodies are later
        // searched for it.
        String refreshToken = HaloSDK.getInstance().getFNSessionData().getRefreshToken();
        Activity login = Journeys.tap(confirmation, R.id.signout_confirmation_ok);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        // The revoke can arrive after the login screen shows, so the test waits up to ten seconds
        // for it.
        assertTrue(Host.until(() -> server.received(REVOKE).stream().anyMatch(r -> r.body().contains(refreshToken)), 10_000));
        Activity next = Journeys.launch();
        assertTrue(String.valueOf(next), next instanceof LoginActivity);
    }

    @Test
    public void extendingTheSessionGoesBackHome() {
        Activity confirmation = Journeys.tap(Journeys.signInToHome("ann.lee", "Harbor#2031"), R.id.signout_button);
        Activity home = Journeys.tap(confirmation, R.id.extend_session);
        assertTrue(String.valueOf(home), home instanceof HomeScreenActivity);
        // Extending makes no revoke call.
        assertTrue(server.received(REVOKE).isEmpty());
    }
}
