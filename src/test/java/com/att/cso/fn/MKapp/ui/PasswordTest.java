package com.att.cso.fn.MKapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.att.cso.fn.MKapp.Journeys;
import com.att.cso.fn.MKapp.R;
import com.att.fn.halosdk.sdk.HaloSDK;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import com.att.cso.fn.MKapp.AppTest;
import standin.Host;
import standin.SignInServer;

/** Changing the password from home and resetting a forgotten one. */
public class PasswordTest extends AppTest {
    /**
     * Path of the change-password endpoint, used to find the request the app sent.
     */
    private static final String CHANGE = "/fnmk_ilm/updatePasswordMKv1/v1";

    @Test
    public void theCurrentPasswordAndANewOneTwiceChangeThePassword() throws Exception {
        Activity form = changePasswordForm("Harbor#2031");
        // The token subject and access token are read before the submit, so the request headers
        // can be matched against the session that sent them.
        String sub = HaloSDK.getInstance().getFNIDTokenData().getSub(), at = HaloSDK.getInstance().getFNSessionData().getAccessToken();
        Activity success = Journeys.tap(form, R.id.btn_submit);
        assertTrue(String.valueOf(success), success instanceof ChangePasswordSuccessActivity && Host.shows(success, "Change Password"));
        SignInServer.Received sent = server.last(CHANGE);
        JSONObject body = new JSONObject(sent.body());
        assertEquals("Harbor#2031", body.getString("oldPassword"));
        assertEquals("Beacon#7788", body.getString("newPassword"));
        // The userGuid header carries the ID token's subject. The Authorization header is "Bearer
        // " with a capital B plus the access token.
        assertEquals(sub, sent.headers().get("userGuid"));
        assertEquals("Bearer " + at, sent.headers().get("Authorization"));
        Activity home = Journeys.tap(success, R.id.btn_continue_pwd_change_success);
        assertTrue(String.valueOf(home), home instanceof HomeScreenActivity);
        // peekNextStartedActivity returns null when no further start is queued, so Continue opened
        // home and no second success screen.
        assertNull("one success page only", shadowOf(Host.app()).peekNextStartedActivity());
    }

    @Test
    public void aWrongCurrentPasswordShowsTheError() {
        // The form is filled with a current password that differs from the account's, and the
        // change is refused.
        Activity form = changePasswordForm("Harbor#0000");
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.describe(form), Host.until(() -> Host.shows(form, "The current password is not correct."), 20_000));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheMailedCodeThenTheAppSignsIn() throws Exception {
        Activity login = Journeys.firstRunToLogin();
        Host.until(() -> Host.dialog() == null, 10_000);
        Activity forgot = Journeys.tap(login, R.id.forgot_password_button);
        Journeys.type(forgot, R.id.forgot_password_username_editext, "raj.patel");
        Journeys.type(forgot, R.id.forgot_password_last_editext, "Patel");
        Activity reset = Journeys.tap(forgot, R.id.forgot_password_continue);
        assertTrue(String.valueOf(reset), reset instanceof TemproraryForgotPasswordActivity);
        String code = server.sentCode("raj.patel");

        // Of two fixed codes, the test types whichever one differs from the mailed code, so this
        // first attempt is always wrong.
        enterCode(reset, code.equals("00000000") ? "00000001" : "00000000");
        reset.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.describe(reset), Host.until(() -> Host.shows(reset, "The temporary code is not correct or has expired."), 20_000));

        // The same screen then takes the real code. enterCode retypes all three fields because the
        // failed attempt may have left them changed.
        enterCode(reset, code);
        Activity success = Journeys.tap(reset, R.id.btn_submit);
        assertTrue(String.valueOf(success), success instanceof ChangePasswordSuccessActivity && Host.shows(success, "Reset Password"));

        // Offline, Continue says so and leaves no spinner up that would hold the screen.
        ConnectivityManager network = Host.app().getSystemService(ConnectivityManager.class);
        // The current network info is saved so it can be put back after the offline check.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app see the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        success.findViewById(R.id.btn_continue_pwd_change_success).performClick();
        assertTrue(Host.describe(success), Host.until(() -> Host.shows(success, success.getString(R.string.connection_error)), 5_000));
        // Among the dialogs shown so far, no ProgressDialog may still be showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // The error dialog is closed before going back online, so the next tap reaches the
        // Continue button.
        Host.dialog().dismiss();
        shadowOf(network).setActiveNetworkInfo(online);

        Activity next = Journeys.tap(success, R.id.btn_continue_pwd_change_success);
        assertTrue(String.valueOf(next), next instanceof PinCreationScreen);
        // After the reset, the app signs in on the server with the same user ID and the new
        // password.
        JSONObject signIn = new JSONObject(server.last("/mga/sps/authsvc").body());
        assertEquals("raj.patel", signIn.getString("userID"));
        assertEquals("Granite#9090", signIn.getString("password"));
    }

    /** Home, Change Password, with the current password typed as given and Beacon#7788 as the new one twice. */
    private static Activity changePasswordForm(String current) {
        // Each call signs in again and starts from a fresh home screen.
        Activity form = Journeys.tap(Journeys.signInToHome("ann.lee", "Harbor#2031"), R.id.change_password_id);
        assertTrue(String.valueOf(form), form instanceof ChangePasswordActivity);
        Journeys.type(form, R.id.current_pwd_editText, current);
        Journeys.type(form, R.id.new_pwd_edittext, "Beacon#7788");
        Journeys.type(form, R.id.confirm_new_pwd_editText, "Beacon#7788");
        return form;
    }

    /**
     * The code and the new password, typed twice, must together enable the submit button. The
     * assertion checks this before the caller clicks.
     */
    private static void enterCode(Activity reset, String code) {
        Journeys.type(reset, R.id.temporary_password_editText, code);
        Journeys.type(reset, R.id.new_password_edittext, "Granite#9090");
        Journeys.type(reset, R.id.confirm_new_password_edittext, "Granite#9090");
        assertTrue(reset.findViewById(R.id.btn_submit).isEnabled());
    }
}
