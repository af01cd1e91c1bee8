/*
 * Tests switching this device off as the two-factor device. The screen is opened by an explicit
 * intent after sign-in and shows the switch on. A click sends an SFD_OFF request with the bearer
 * token, and the info text changes to the off text. Once the stored success flag is set, a new
 * instance of the screen starts with the switch off.
 */
package com.att.cso.fn.MKapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;
import com.att.cso.fn.MKapp.Journeys;
import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.fn.halosdk.sdk.HaloSDK;
import org.json.JSONObject;
import org.junit.Test;
import com.att.cso.fn.MKapp.AppTest;
import standin.Host;

/** Switching this device off as the user's two-factor device (the screen is opened by intent: nothing links it). */
public class TwoFactorAuthenticationTest extends AppTest {
    /**
     * Path of the two-factor device registration endpoint.
     */
    private static final String SFD = "/fnAMAPI/ldapmkdevice/v1/registerSFDevice";

    @Test
    public void switchingTwoFactorOffUnenrolsThisDevice() throws Exception {
        Activity home = Journeys.signInToHome("ann.lee", "Harbor#2031");
        Activity mfa = Host.start(new Intent(home, TwoFactorAuthenticationActivity.class));
        Switch toggle = mfa.findViewById(R.id.mfaSwitch);
        assertTrue("this device is the two-factor device", toggle.isChecked());
        assertTrue(Host.describe(mfa), Host.shows(mfa, mfa.getString(R.string.info_text_on)));

        toggle.performClick();
        // The request goes out in the background, so the test waits until the server has one.
        assertTrue(Host.until(() -> server.last(SFD) != null, 10_000));
        assertEquals("SFD_OFF", new JSONObject(server.last(SFD).body()).getString("opType"));
        assertEquals("bearer " + HaloSDK.getInstance().getFNSessionData().getAccessToken(), server.last(SFD).headers().get("Authorization"));
        assertTrue(Host.describe(mfa), Host.shows(mfa, mfa.getString(R.string.info_text_off)));

        // Opened again once the answer is in, the screen shows the device switched off.
        assertTrue(Host.until(() -> KeyPrefStore.getBoolean2(home, "MFA_UNENROLLMENT_SUCCESS"), 10_000));
        // A new instance reads the stored flag, which is why the wait above must finish first.
        Activity again = Host.start(new Intent(home, TwoFactorAuthenticationActivity.class));
        assertFalse(((Switch) again.findViewById(R.id.mfaSwitch)).isChecked());
        assertTrue(Host.shows(again, again.getString(R.string.info_text_off)));
    }
}
