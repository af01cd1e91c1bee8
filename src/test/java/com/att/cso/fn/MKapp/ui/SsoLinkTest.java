/*
 * Tests a third-party web app's authorize link handed to the app. After sign-in, the app gives the
 * browser the link with the user's email and postal code added. When the sign-in can't be
 * redeemed, the app sends the browser to the link's redirect_uri with an error code and message.
 * onboard walks the first-run screens, and browserUrl finds the next intent meant for the browser.
 */
package com.att.cso.fn.MKapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.att.cso.fn.MKapp.Journeys;
import com.att.cso.fn.MKapp.R;
import org.junit.Test;
import standin.Browser;
import com.att.cso.fn.MKapp.AppTest;
import standin.Host;

/** A third-party web app's sign-in link handed to the app. */
public class SsoLinkTest extends AppTest {
    /**
     * redirect_uri is URL-encoded in the link, and the failure test expects it decoded as the
     * error page's address.
     */
    private static final String LINK = "https://oidc.idp.login.example/mga2/sps/oauth/oauth20/authorize"
            + "?client_id=dispatch-app&redirect_uri=https%3A%2F%2Fdispatch.example%2Fcb&response_type=code";

    @Test
    public void theLinkIsOpenedAfterSignIn() {
        Activity login = onboard(Journeys.open(Browser.link(LINK)));
        Activity offer = Journeys.signIn(login, "ann.lee", "Harbor#2031");
        Activity reminder = Journeys.tap(offer, R.id.deny_biometric_btn);
        // The reminder's OK is clicked directly, because what follows is a browser intent and not
        // an app screen.
        reminder.findViewById(R.id.logout_remainder_ok).performClick();
        assertEquals(LINK + "&email=ann.lee@mail.example&postal_code=75063", browserUrl());
    }

    @Test
    public void aFailedSignInRedirectsToTheAppWithTheError() throws Exception {
        Activity login = onboard(Journeys.open(Browser.link(LINK)));
        Intent back = Browser.signIn(Journeys.agencyPage(login, "harb"), "ann.lee", "Harbor#2031");
        server.stop(); // the sign-in service is down when the app redeems the sign-in
        Host.start(back);
        // The app screen started here is taken off the queue, so browserUrl reads only what comes
        // after it.
        Host.next(10_000);
        assertEquals("https://dispatch.example/cb?error_code=1001&error_message=temporary_unavailable", browserUrl());
    }

    private static Activity onboard(Activity eula) {
        // Taps through the licence, welcome and push prompt screens, in that order.
        return Journeys.tap(Journeys.tap(Journeys.tap(eula, R.id.i_agree), R.id.skipBtn), R.id.push_notification_ok);
    }

    /** The page the app hands to the browser next (its own screens started meanwhile are passed over). */
    private static String browserUrl() {
        // Intents are read until one has no component, meaning it isn't one of the app's own
        // screens, and its data URL is returned. If 20 seconds pass with no new intent, the result
        // is null.
        for (Intent next; (next = Host.nextIntent(20_000)) != null; ) {
            if (next.getComponent() == null) return next.getDataString();
        }
        return null;
    }
}
