package com.att.cso.fn.MKapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.att.fn.halosdk.sdk.HaloSDK;
import java.io.IOException;
import standin.Browser;
import standin.Host;

/**
 * A user's common journeys through the app, from the launcher on, for the screen tests. Each step
 * types and taps as the user does and returns the screen the app shows next (null when none came).
 */
public final class Journeys {
    private Journeys() {
    }

    /** Opens the app from the launcher and allows the phone permission; returns the screen SplashScreen routes to. */
    public static Activity launch() {
        return open(null);
    }

    /** As launch, but through a link (a VIEW intent the system resolved to the app), or from the launcher when null. */
    public static Activity open(Intent link) {
        splash(link);
        return Host.next(20_000);
    }

    /** Opens the app as open does and allows the phone permission when asked; returns SplashScreen at its checks. */
    public static Activity splash(Intent link) {
        boolean asked = Host.app().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
        Activity splash = link == null ? Host.launch() : Host.start(link);
        if (asked) {
            // While the user reads the permission explanation, the remote configuration (supported SIMs) arrives.
            Host.until(() -> HaloSDK.getInstance().getHaloXRemoteConfigUpdate().getFullResponse() != null, 10_000);
            ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.allowPermissions(splash);
        }
        return splash;
    }

    /** First run: launcher, licence accepted, welcome skipped, push information read; returns the login screen. */
    public static Activity firstRunToLogin() {
        Activity eula = launch();
        Activity welcome = tap(eula, R.id.i_agree);
        Activity push = tap(welcome, R.id.skipBtn);
        return tap(push, R.id.push_notification_ok);
    }

    /** On the login screen's user ID tab: waits for the SIM check, types the user ID and password, taps Sign in. */
    public static Activity signIn(Activity login, String user, String password) {
        Host.until(() -> Host.dialog() == null, 10_000);
        type(login, R.id.username_editText, user);
        type(login, R.id.password_editText, password);
        return tap(login, R.id.signin_button);
    }

    /** On the login screen's agency tab: searches, picks the first agency listed, continues; returns the page the app opens in the browser. */
    public static Intent agencyPage(Activity login, String search) {
        Host.until(() -> Host.dialog() == null, 10_000);
        login.findViewById(R.id.login_federated_radio_button).performClick();
        RecyclerView agencies = login.findViewById(R.id.idp_lis);
        // Until the agency list has arrived a search finds nothing, and the user types it again.
        Host.until(() -> {
            if (agencies.getChildCount() == 0) type(login, R.id.federated_agency_name_et, search);
            return agencies.getChildCount() > 0;
        }, 10_000);
        agencies.getChildAt(0).performClick();
        tap(login, R.id.login_federated_continue); // WebViewClientActivity opens the page in a Custom Tab
        return Host.nextIntent(5_000);
    }

    /** As agencyPage, then signs in on the agency's page in the browser; returns the screen after the sign-in. */
    public static Activity agencySignIn(Activity login, String search, String user, String password) throws IOException {
        Host.start(Browser.signIn(agencyPage(login, search), user, password)); // SplashScreen takes the link back
        Host.next(10_000); // WebViewClientActivity reads the sign-in from it
        return Host.next(20_000);
    }

    /** On PinCreationScreen: enters the PIN, then confirms it on the next screen; returns the screen after that. */
    public static Activity createPin(Activity creation, String pin, String confirmation) {
        type(creation, R.id.pin_confirmation_et, pin);
        Activity confirm = tap(creation, R.id.btn_continue);
        type(confirm, R.id.pin_confirmation_et, confirmation);
        return tap(confirm, R.id.btn_continue);
    }

    /** On PinAuthenticationScreen: enters the PIN and taps Continue. */
    public static Activity unlockWithPin(Activity pinScreen, String pin) {
        type(pinScreen, R.id.pin_editText, pin);
        return tap(pinScreen, R.id.btn_continue);
    }

    /** Signs a user in from a first run on; returns the screen after the login. */
    public static Activity firstSignIn(String user, String password) {
        return signIn(firstRunToLogin(), user, password);
    }

    /** A user with a PIN signs in on a first run, declines the biometric offer and reads the reminder; returns the home screen. */
    public static Activity signInToHome(String user, String password) {
        Activity offer = firstSignIn(user, password);
        return tap(tap(offer, R.id.deny_biometric_btn), R.id.logout_remainder_ok);
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps a view and waits for the app's next screen (background answers included). */
    public static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return Host.next(20_000);
    }
}
