package com.att.cso.fn.MKapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.att.cso.fn.MKapp.Journeys;
import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricEnrollmentActivity;
import org.json.JSONObject;
import org.junit.Test;
import standin.Browser;
import com.att.cso.fn.MKapp.AppTest;
import standin.Host;

/** Onboarding, sign-in with user ID and password, and through an agency. */
public class LoginTest extends AppTest {

    @Test
    public void firstRunOnboardingEndsOnTheLoginScreen() {
        Activity eula = Journeys.launch();
        assertTrue(Host.shows(eula, "License Agreement"));
        Activity welcome = Journeys.tap(eula, R.id.i_agree);
        assertTrue(Host.describe(welcome), welcome instanceof WelcomeScreen);
        Activity push = Journeys.tap(welcome, R.id.skipBtn);
        assertTrue(Host.shows(push, "Push Notifications"));
        Activity login = Journeys.tap(push, R.id.push_notification_ok);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
    }

    @Test
    public void aFirstLoginLeadsToPinCreation() throws Exception {
        // An account without a PIN is sent to PIN creation. The sign-in request is read back as
        // JSON from the last body posted to the authsvc path.
        Activity next = Journeys.firstSignIn("raj.patel", "Quarry!4477");
        assertTrue(String.valueOf(next), next instanceof PinCreationScreen);
        JSONObject sent = new JSONObject(server.last("/mga/sps/authsvc").body());
        assertEquals("raj.patel", sent.getString("userID"));
        // The token's value isn't fixed by the test, so only a non-empty value is required.
        assertTrue(sent.getString("eapToken").length() > 0);
    }

    @Test
    public void aUserWithAPinIsOfferedBiometricsThenRemindedToSignOutThenHome() {
        // The same first sign-in for an account that already has a PIN goes to the fingerprint
        // offer. Declining it leads to the sign-out reminder, and that screen's OK opens home.
        Activity offer = Journeys.firstSignIn("ann.lee", "Harbor#2031");
        assertTrue(Host.describe(offer), offer instanceof BiometricEnrollmentActivity && Host.shows(offer, "sign in with Fingerprints"));
        Activity reminder = Journeys.tap(offer, R.id.deny_biometric_btn);
        assertTrue(String.valueOf(reminder), reminder instanceof LogoutReminderActivity);
        Activity home = Journeys.tap(reminder, R.id.logout_remainder_ok);
        assertTrue(String.valueOf(home), home instanceof HomeScreenActivity);
    }

    @Test
    public void anAgencySignInInTheBrowserComesBackThroughTheLink() throws Exception {
        Activity next = Journeys.agencySignIn(Journeys.firstRunToLogin(), "harb", "ann.lee", "Harbor#2031");
        assertTrue(String.valueOf(next), next instanceof BiometricEnrollmentActivity);
        // The query carries the agency's display name form-encoded, with + for each space. The
        // code that comes back is then redeemed with an authorization_code grant.
        assertEquals(2, server.received("/dynamic/idpHelperApi/v1/IdpHelper").size()); // the page, then the form
        assertTrue(server.last("/dynamic/idpHelperApi/v1/IdpHelper").query().contains("idpDisplayName=Harbor+County+Fire"));
        assertTrue(server.last("/mga/sps/oauth/oauth20/token").body().contains("grant_type=authorization_code"));
    }

    @Test
    public void anAgencySignInThatCannotBeRedeemedIsShownInTheApp() throws Exception {
        Intent back = Browser.signIn(Journeys.agencyPage(Journeys.firstRunToLogin(), "harb"), "ann.lee", "Harbor#2031");
        // The server stops after the browser step but before the app handles the returned intent,
        // so only the redemption fails.
        server.stop(); // the sign-in service is down when the app redeems the sign-in
        Host.start(back);
        Activity web = Host.next(10_000);
        assertTrue(String.valueOf(web), web instanceof WebViewClientActivity);
        // No third-party app to send the error to: it is shown here, and the spinner is gone
        assertTrue(Host.describe(web), Host.until(() -> Host.shows(web, "Please try again later.") && !Host.shows(web, "Authenticating"), 20_000));
        // Waiting one second for a further intent and getting null shows the error stays on this
        // screen and nothing is handed on.
        assertEquals(null, Host.nextIntent(1_000));
    }

    @Test
    public void aWrongPasswordShowsTheErrorDialog() {
        Activity login = Journeys.firstRunToLogin();
        // The test waits until no dialog is up, so the typing and the click reach the login screen
        // and not a dialog over it.
        Host.until(() -> Host.dialog() == null, 10_000);
        Journeys.type(login, R.id.username_editText, "raj.patel");
        Journeys.type(login, R.id.password_editText, "Quarry!0000");
        login.findViewById(R.id.signin_button).performClick();
        assertTrue(Host.describe(login), Host.until(() -> Host.shows(login, "The user ID or password is not correct."), 20_000));
        // Counting the bodies that contain the wrong password shows it was posted exactly once.
        assertEquals(1, server.received("/mga/sps/authsvc").stream().filter(r -> r.body().contains("Quarry!0000")).count());
    }
}
