/*
 * Tests creating a PIN after a first sign-in, and unlocking an expired session with the PIN or a
 * fingerprint, using Robolectric's ShadowSystemClock to move time forward. Moving the clock two
 * hours ends the session, so the next launch opens the PIN screen. The unlock tests count authsvc
 * requests before a second unlock and compare after it. An unchanged count together with a
 * refresh_token grant shows the later unlock refreshed the tokens without signing in on the server
 * again.
 */
package com.att.cso.fn.MKapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.att.cso.fn.MKapp.Journeys;
import com.att.cso.fn.MKapp.R;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowSystemClock;
import com.att.cso.fn.MKapp.AppTest;
import standin.Host;

/** Creating a PIN on the first login, and unlocking with it or a fingerprint when the session has run out. */
public class PinTest extends AppTest {
    /**
     * Paths for PIN registration and for the sign-in service.
     */
    private static final String REGISTER = "/fnmk_ilm/userRegistrationv4/v4", AUTHSVC = "/mga/sps/authsvc";

    @Test
    public void aConfirmedPinIsRegisteredThenTheLogoutReminderShows() throws Exception {
        Activity creation = Journeys.firstSignIn("raj.patel", "Quarry!4477");
        // Both entries are identical, and the registration body carries the PIN under "pin".
        Activity success = Journeys.createPin(creation, "40718293", "40718293");
        assertTrue(String.valueOf(success), success instanceof ChangePasswordSuccessActivity && Host.shows(success, "Your PIN has been created."));
        assertEquals("40718293", new JSONObject(server.last(REGISTER).body()).getString("pin"));
        Activity next = Journeys.tap(success, R.id.btn_continue_pwd_change_success);
        assertTrue(String.valueOf(next), next instanceof LogoutReminderActivity);
    }

    @Test
    public void aMismatchedConfirmationIsRefused() {
        Activity creation = Journeys.firstSignIn("raj.patel", "Quarry!4477");
        // The creation screen and the confirmation screen share the field id pin_confirmation_et.
        Journeys.type(creation, R.id.pin_confirmation_et, "40718293");
        Activity confirm = Journeys.tap(creation, R.id.btn_continue);
        Journeys.type(confirm, R.id.pin_confirmation_et, "40718239");
        confirm.findViewById(R.id.btn_continue).performClick();
        // The host runs idle for one second so the click has been handled before the field's error
        // is read.
        Host.idle(1000);
        // String.valueOf turns the CharSequence error into a string for the comparison. If no
        // error was set, it gives "null" and the assertion fails.
        assertEquals(confirm.getString(R.string.pin_mismatched), String.valueOf(((EditText) confirm.findViewById(R.id.pin_confirmation_et)).getError()));
        // No registration request was sent, so the mismatch was refused in the app.
        assertTrue(server.received(REGISTER).isEmpty());
    }

    @Test
    public void aDeniedPhonePermissionIsNotAskedForAgainAtOnce() {
        signInAndGoHome();
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        Activity pinScreen = Journeys.launch();
        assertTrue(String.valueOf(pinScreen), pinScreen instanceof PinAuthenticationScreen);
        // The denial is set before the screen comes back to the foreground, where it asks for the
        // permission.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Host.comesBack(pinScreen);
        ShadowActivity.PermissionsRequest asked = shadowOf(pinScreen).getLastRequestedPermission();
        assertNotNull(asked);
        Host.denyPermissions(pinScreen);
        // assertSame compares the request objects. A new request after the denial would be a
        // different object and fail the check.
        assertSame(asked, shadowOf(pinScreen).getLastRequestedPermission());
    }

    @Test
    public void anExpiredSessionIsUnlockedWithThePinOnTheServerThenLocally() throws Exception {
        signInAndGoHome();
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        Activity pinScreen = Journeys.launch();
        assertTrue(String.valueOf(pinScreen), pinScreen instanceof PinAuthenticationScreen);
        Activity home = Journeys.unlockWithPin(pinScreen, "25802580");
        assertTrue(String.valueOf(home), home instanceof HomeScreenActivity);
        // The first unlock checks the PIN on the server, sent as mkPIN.
        assertEquals("25802580", new JSONObject(server.last(AUTHSVC).body()).getString("mkPIN"));

        // The count is the baseline for showing that the second unlock adds no sign-in request.
        int logins = server.received(AUTHSVC).size();
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        home = Journeys.unlockWithPin(Journeys.launch(), "25802580");
        assertTrue(String.valueOf(home), home instanceof HomeScreenActivity);
        // The count is unchanged and the last token call is a refresh_token grant, so this unlock
        // was done locally.
        assertEquals(logins, server.received(AUTHSVC).size());
        assertTrue(server.last("/mga/sps/oauth/oauth20/token").body().contains("grant_type=refresh_token"));
    }

    @Test
    public void aWrongPinShowsTheMessage() {
        signInAndGoHome();
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        Activity pinScreen = Journeys.launch();
        Journeys.type(pinScreen, R.id.pin_editText, "25802581");
        pinScreen.findViewById(R.id.btn_continue).performClick();
        assertTrue(Host.describe(pinScreen), Host.until(() -> Host.shows(pinScreen, "The PIN is not correct."), 20_000));
    }

    @Test
    public void anEnrolledFingerprintUnlocksTheExpiredSession() {
        Activity offer = Journeys.firstSignIn("ann.lee", "Harbor#2031");
        // Accepting the offer shows a biometric prompt. The test waits for it, then passes the
        // fingerprint through the shadow.
        offer.findViewById(R.id.allow_biometric_btn).performClick();
        assertTrue(Host.until(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5_000));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully(); // the user's finger
        // The PIN dialog reuses the id username_editText for its input field.
        assertTrue(Host.until(() -> Host.shows(offer, "To enable Fingerprints, enter your PIN."), 5_000));
        AlertDialog pinDialog = (AlertDialog) Host.dialog();
        ((TextView) pinDialog.findViewById(R.id.username_editText)).setText("25802580");
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity reminder = Host.next(20_000);
        assertTrue(String.valueOf(reminder), reminder instanceof LogoutReminderActivity);
        // The reminder's OK leads home. The returned screen isn't needed.
        Journeys.tap(reminder, R.id.logout_remainder_ok);

        int logins = server.received(AUTHSVC).size();
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        Activity pinScreen = Journeys.launch();
        assertTrue(String.valueOf(pinScreen), pinScreen instanceof PinAuthenticationScreen);
        // On this launch, the fingerprint prompt appears on the PIN screen without any tap.
        assertTrue(Host.until(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5_000));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Activity home = Host.next(20_000);
        assertTrue(String.valueOf(home), home instanceof HomeScreenActivity);
        assertEquals(logins, server.received(AUTHSVC).size());
        assertTrue(server.last("/mga/sps/oauth/oauth20/token").body().contains("grant_type=refresh_token"));
    }

    /**
     * Signs in with the account the unlock tests use, whose PIN they enter as 25802580, and
     * asserts that home is reached.
     */
    private static void signInAndGoHome() {
        Activity home = Journeys.signInToHome("ann.lee", "Harbor#2031");
        assertTrue(String.valueOf(home), home instanceof HomeScreenActivity);
    }
}
