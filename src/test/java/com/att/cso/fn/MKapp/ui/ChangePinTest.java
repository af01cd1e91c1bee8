/*
 * Screen tests for the three ways to a new PIN: Change PIN from home after re-entering the current
 * PIN, Forgot PIN after signing in again with the password, and an expired PIN met at first
 * sign-in. Each test checks the PIN the app sent to the credential endpoint and the screen that
 * follows. newPinScreen and enterNewPin hold the shared steps, and every new PIN entered is the
 * same eight digits.
 */
package com.att.cso.fn.MKapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.att.cso.fn.MKapp.Journeys;
import com.att.cso.fn.MKapp.R;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import com.att.cso.fn.MKapp.AppTest;
import standin.Host;

/** Changing the PIN from home, replacing a forgotten PIN and an expired one. */
public class ChangePinTest extends AppTest {
    /**
     * The PIN-setting endpoint; last(PIN) gives the latest body the app sent there.
     */
    private static final String PIN = "/fnmk_ilm/credentialv7/v7/pin";

    @Test
    public void theCurrentPinThenANewOneTwiceChangesThePin() throws Exception {
        Activity change = newPinScreen();
        assertTrue(Host.describe(change), change instanceof ChangePinActivity && Host.shows(change, "Change PIN"));
        // The current PIN, entered to reach the change screen, went to the authentication service
        // as mkPIN.
        assertEquals("25802580", new JSONObject(server.last("/mga/sps/authsvc").body()).getString("mkPIN"));
        Activity success = enterNewPin(change, R.id.newPin_editText, R.id.confirm_newPin_editText, R.id.submit_button);
        assertTrue(String.valueOf(success), success instanceof ChangePasswordSuccessActivity && Host.shows(success, "Your PIN has been changed."));
        assertEquals("40718293", new JSONObject(server.last(PIN).body()).getString("pin"));
        Activity home = Journeys.tap(success, R.id.btn_continue_pwd_change_success);
        assertTrue(String.valueOf(home), home instanceof HomeScreenActivity);
    }

    @Test
    public void aNewPinOfSevenDigitsARunOrAMismatchIsRefused() {
        Activity change = newPinScreen();
        EditText pin = change.findViewById(R.id.newPin_editText), confirm = change.findViewById(R.id.confirm_newPin_editText);
        pin.setText("4071829");
        confirm.setText("4071829");
        // With only seven digits Submit is not even clickable, so length is checked before any
        // tap.
        assertFalse(change.findViewById(R.id.submit_button).isClickable());
        // 40712393 contains the run 1-2-3, so the tap puts the sequence error on the PIN field.
        pin.setText("40712393");
        confirm.setText("40712393");
        change.findViewById(R.id.submit_button).performClick();
        assertEquals(change.getString(R.string.sequence_error), String.valueOf(pin.getError()));
        // This PIN is valid, but the confirmation swaps its last two digits, so the mismatch error
        // lands on the confirmation field.
        pin.setText("40718293");
        confirm.setText("40718239");
        change.findViewById(R.id.submit_button).performClick();
        assertEquals(change.getString(R.string.pin_does_not_match), String.valueOf(confirm.getError()));
    }

    @Test
    public void aForgottenPinIsReplacedAfterSigningInAgainWithThePassword() throws Exception {
        Journeys.signInToHome("ann.lee", "Harbor#2031");
        // The clock moves two hours ahead before the relaunch. The screen the relaunch shows
        // carries the forgot_pin button.
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        Activity login = Journeys.tap(Journeys.launch(), R.id.forgot_pin);
        assertTrue(Host.describe(login), login instanceof LoginActivity && Host.shows(login, "to reset your PIN"));
        Activity change = Journeys.signIn(login, "ann.lee", "Harbor#2031");
        // The same ChangePinActivity serves both cases; its heading reads Forgot PIN on this path.
        assertTrue(Host.describe(change), change instanceof ChangePinActivity && Host.shows(change, "Forgot PIN"));
        Activity success = enterNewPin(change, R.id.newPin_editText, R.id.confirm_newPin_editText, R.id.submit_button);
        assertTrue(String.valueOf(success), Host.shows(success, "Your PIN has been changed."));
        assertEquals("40718293", new JSONObject(server.last(PIN).body()).getString("pin"));
        // After a forgotten PIN is replaced, the app asks for the new PIN rather than going home.
        // Entering it opens home.
        Activity pinScreen = Journeys.tap(success, R.id.btn_continue_pwd_change_success);
        assertTrue(String.valueOf(pinScreen), pinScreen instanceof PinAuthenticationScreen);
        Activity home = Journeys.unlockWithPin(pinScreen, "40718293");
        assertTrue(String.valueOf(home), home instanceof HomeScreenActivity);
    }

    @Test
    public void anExpiredPinIsReplacedAfterTheSignIn() throws Exception {
        // This user's first sign-in leads to the expired-PIN screen.
        Activity expired = Journeys.firstSignIn("mia.chen", "Lantern@5150");
        assertTrue(Host.describe(expired), expired instanceof ExpiredPinActivity && Host.shows(expired, "Your PIN has expired."));
        // The expired-PIN screen has its own field and button ids, which is why enterNewPin takes
        // them as arguments.
        Activity success = enterNewPin(expired, R.id.edtPin, R.id.edtConfirmPin, R.id.btnSubmit);
        assertTrue(String.valueOf(success), Host.shows(success, "Your PIN has been updated."));
        assertEquals("40718293", new JSONObject(server.last(PIN).body()).getString("pin"));
        Activity reminder = Journeys.tap(success, R.id.btn_continue_pwd_change_success);
        // After an expired PIN is updated, the logout reminder comes next.
        assertTrue(String.valueOf(reminder), reminder instanceof LogoutReminderActivity);
    }

    /** Home, Change PIN, the current PIN: the screen for the new one. */
    private static Activity newPinScreen() {
        // Home's Change PIN first asks for the current PIN on ChangePinAuthenticator; 25802580 is
        // that PIN.
        Activity current = Journeys.tap(Journeys.signInToHome("ann.lee", "Harbor#2031"), R.id.change_pin_id);
        assertTrue(String.valueOf(current), current instanceof ChangePinAuthenticator);
        return Journeys.unlockWithPin(current, "25802580");
    }

    /**
     * Types the same new PIN in both fields, submits, and returns the screen that comes next.
     */
    private static Activity enterNewPin(Activity screen, int pin, int confirmation, int submit) {
        Journeys.type(screen, pin, "40718293");
        Journeys.type(screen, confirmation, "40718293");
        return Journeys.tap(screen, submit);
    }
}
