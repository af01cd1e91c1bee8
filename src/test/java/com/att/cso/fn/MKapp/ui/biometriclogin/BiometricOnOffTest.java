/*
 * Drives one full cycle of the biometric switch from a signed-in home screen. Turning it on takes
 * a fingerprint through the shadowed system prompt and then the PIN, while turning it off takes
 * the PIN alone. Each step is judged by what the server last received on the auth path and by
 * reopening the screen to read the switch. enterPinAndWait fills the PIN dialog and blocks until
 * both a new auth request and a new device-info update arrive.
 */
package com.att.cso.fn.MKapp.ui.biometriclogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.att.cso.fn.MKapp.Journeys;
import com.att.cso.fn.MKapp.R;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBiometricPrompt;
import com.att.cso.fn.MKapp.AppTest;
import standin.Host;

/** Biometric sign-in turned on (fingerprint, then PIN) and off (PIN) from the home screen. */
public class BiometricOnOffTest extends AppTest {
    /**
     * enterPinAndWait counts requests on both paths and treats a switch as done only when each
     * path has received one more.
     */
    private static final String AUTHSVC = "/mga/sps/authsvc", DEVICE_INFO = "/fnAMAPI/ldapmkdevice/v1/updateDeviceInfo";

    @Test
    public void turnedOnWithAFingerprintAndThePinThenOffWithThePin() throws Exception {
        Activity home = Journeys.signInToHome("ann.lee", "Harbor#2031");
        Activity screen = Journeys.tap(home, R.id.biometric_id);
        assertTrue(String.valueOf(screen), screen instanceof BiometricOnOffActivity && Host.shows(screen, "Fingerprints"));
        Switch toggle = screen.findViewById(R.id.turn_on_biometric);
        assertFalse(toggle.isChecked());

        // The switch starts unchecked, so this click takes the turn-on path.
        toggle.performClick();
        // The system's prompt asks for a fingerprint, and the user touches the sensor.
        assertTrue(Host.until(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 10_000));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        enterPinAndWait(screen, "25802580");
        JSONObject sent = new JSONObject(server.last(AUTHSVC).body());
        assertEquals("25802580", sent.getString("mkPIN"));
        assertTrue(server.last(AUTHSVC).query(), server.last(AUTHSVC).query().contains("bioInfo=ann.lee"));
        // A freshly opened screen must take the switch state from what the turn-on saved, not from
        // the view that was clicked.
        screen = Journeys.tap(home, R.id.biometric_id);
        assertTrue("on when the screen is opened again", ((Switch) screen.findViewById(R.id.turn_on_biometric)).isChecked());

        screen.findViewById(R.id.turn_on_biometric).performClick(); // off: the PIN alone
        enterPinAndWait(screen, "25802580");
        // The PIN is the same both times, so off is told apart from on only by the bioInfo query
        // value.
        assertTrue(server.last(AUTHSVC).query(), server.last(AUTHSVC).query().contains("bioInfo=deviceBioOff"));
        screen = Journeys.tap(home, R.id.biometric_id);
        assertFalse("off when the screen is opened again", ((Switch) screen.findViewById(R.id.turn_on_biometric)).isChecked());
    }

    /** Types the PIN into the PIN dialog once it shows and taps Submit; waits for the sign-in and the device record's update that end the switch. */
    private void enterPinAndWait(Activity screen, String pin) {
        assertTrue(Host.describe(screen), Host.until(() -> Host.dialog() != null && Host.shows(screen, "enter your PIN"), 10_000));
        // Counted before Submit, so the wait below needs requests caused by this submission and
        // not earlier ones.
        int logins = server.received(AUTHSVC).size(), updates = server.received(DEVICE_INFO).size();
        AlertDialog dialog = (AlertDialog) Host.dialog();
        ((TextView) dialog.findViewById(R.id.username_editText)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting on the auth request alone could return before the device record is updated, and
        // the reopen that follows would then race it.
        assertTrue(Host.until(() -> server.received(AUTHSVC).size() > logins && server.received(DEVICE_INFO).size() > updates, 20_000));
    }
}
