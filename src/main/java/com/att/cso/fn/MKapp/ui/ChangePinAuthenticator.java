/*
 * Shows a screen where the signed-in user re-enters an 8-character PIN before reaching
 * ChangePinActivity, and checks that PIN through HaloSDK. onStart asks for phone-state permission
 * and then fetches an EAP token, which is kept in eapToken for a later login. The continue button
 * runs verifyPin after network and SIM checks. verifyPin tries the locally stored PIN first and
 * falls back to a server login with the device IMEI, the access ID, the PIN, the EAP token and a
 * push token. handleLoginResult turns that login's outcome into either a stored PIN plus
 * navigation or one of several error dialogs. The fields enteredPin, eapToken and pinVerified
 * carry state between these steps, and dialogShowing is saved so the login dialog can be shown
 * again after the activity is recreated.
 */
package com.att.cso.fn.MKapp.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.constants.PrefKeys;
import com.att.cso.fn.MKapp.halox.HaloEapController;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Callbacks.DialogCallback;
import com.att.cso.fn.MKapp.utils.Callbacks.RedirectCallback;
import com.att.cso.fn.MKapp.utils.ErrorInfo;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.cso.fn.MKapp.utils.ErrorUtils;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNSessionData;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

import java.net.HttpURLConnection;

public class ChangePinAuthenticator extends AuthenticatedBaseActivity
        implements DialogCallback, RedirectCallback {
    /**
     * Request code sent with the READ_PHONE_STATE request; onRequestPermissionsResult acts only on
     * results carrying this code.
     */
    protected final int permissionRequestCode = 1001;
    private final String logTag = "ChangePinAuthenticator";
    private Button forgotPinButton, continueButton;
    private ProgressDialog progressDialog;
    private EditText pinEditText;
    private TextView emailTextView;
    /**
     * Set only by the success branch of readEapToken's callback and passed to
     * fnLoginWithUIDAndPIN; a login started before that callback succeeds passes null.
     */
    private String eapToken;
    /**
     * Captured in verifyPin and read again in storePinAndOpenChangePin once the server login
     * succeeds; the edit text is cleared at the end of verifyPin, so this field holds the only
     * copy of the PIN.
     */
    private String enteredPin;
    private static String dialogKey = "showDialog";
    /**
     * True from showLoginDialog until that dialog's button is pressed; onSaveInstanceState stores
     * it under dialogKey so setupViews can show the dialog again.
     */
    private boolean dialogShowing = false;
    /**
     * Set only after a local PIN match; handleLoginResult uses it to choose between per-code error
     * dialogs and the session-expired alert.
     */
    private boolean pinVerified = false;
    private ErrorCodeDialogFragment pendingDialog = null;


    /**
     * Must run after setContentView, because every findViewById here reads the inflated activity
     * layout.
     */
    private void setupViews(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            KeyPrefStore.getBoolean2(ChangePinAuthenticator.this, "spinner");
            // The only place handleLoginResult opens showLoginDialog is code "907", so a saved
            // dialog is rebuilt from that code's title and message.
            if (savedInstanceState.getBoolean(dialogKey)) {
                ErrorInfo errInfo = ErrorUtils.buildErrorInfo(this, "907");
                showLoginDialog(errInfo.getTitle(), errInfo.getMessage());

            }

        }


        progressDialog = new ProgressDialog(this);
        continueButton = findViewById(R.id.btn_continue);
        forgotPinButton = findViewById(R.id.button_forgot_pin);
        Button cancelButton = findViewById(R.id.button_cancel);
        pinEditText = findViewById(R.id.pin_editText);
        emailTextView = findViewById(R.id.current_user_email);

        // Opens LoginActivity in forgot-PIN mode for the current user with CLEAR_TOP; unlike
        // cancel, it leaves this activity unfinished.
        forgotPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("from", "FORGOT_PIN");
                intent.putExtra("USER", AppUtils.identity(KeyPrefStore.getString2(ChangePinAuthenticator.this, "current_user")));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Shows a non-cancelable dialog whose single log-in button leads to openForgotPinLogin, so
     * pressing that button is the only way to clear dialogShowing.
     */
    private void showLoginDialog(String title, String message) {
        // Set before the runnable is posted so the flag is already true if state is saved before
        // the dialog appears.
        dialogShowing = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View dialogView = LayoutInflater.from(ChangePinAuthenticator.this).inflate(R.layout.dialog_layout, null);
                final AlertDialog dialog = new AlertDialog.Builder(ChangePinAuthenticator.this).setCancelable(false).create();
                dialog.setView(dialogView);
                ((TextView) dialogView.findViewById(R.id.textViewTitle)).setText(title);
                ((TextView) dialogView.findViewById(R.id.textView3)).setText(message);
                Button buttonLogin = dialogView.findViewById(R.id.button);
                buttonLogin.setText(getString(R.string.log_in));
                buttonLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowing = false;
                        dialog.dismiss();
                        openForgotPinLogin();
                    }
                });
                dialog.show();
            }
        });
    }


    /**
     * Runs only after a successful server login: it RSA-encrypts enteredPin, stores it as the new
     * PIN under the ID token's AAID, clears the pin_auth flag and replaces this screen with
     * ChangePinActivity.
     */
    private void storePinAndOpenChangePin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String encyPin = AppUtils.encryptWithRsa(enteredPin, ChangePinAuthenticator.this);
                    Logger2.log(logTag, "navigateAfterLoginSuccess : encyPin created : " + (encyPin != null));

                    HaloSDK.getInstance().setNewPINForUserKey(HaloSDK.getInstance().getFNIDTokenData().getAaid(), encyPin);


                    KeyPrefStore.putBoolean(ChangePinAuthenticator.this, "pin_auth", false);

                    Intent intent = new Intent(ChangePinAuthenticator.this, ChangePinActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Logger2.log(">>>>>>>>>Exception: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Both paths start with the progress dialog shown. A local match opens ChangePinActivity
     * without calling the server. A mismatch, or a PIN that is not stored locally, falls through
     * to fnLoginWithUIDAndPIN, whose callback reaches handleLoginResult.
     */
    private void verifyPin() {
        showProgress();
        String aaid = HaloSDK.getInstance().getFNUserFromSDK().getAccessID();

        enteredPin = pinEditText.getText().toString();

        Logger2.log(logTag, "passAuthentication : pin_entered, length : " + enteredPin.length());

        // Looks up the stored PIN by the current_user preference value, while the server login
        // below identifies the user by the SDK access ID.
        boolean isPinAvailableInDatabase = HaloSDK.getInstance().doesPINExistForUserKey(KeyPrefStore.getString2(ChangePinAuthenticator.this, "current_user"));

        if (isPinAvailableInDatabase) {
            String encryptedPin = AppUtils.encryptWithRsa(enteredPin, this);
            Logger2.log(logTag, "passAuthentication : encryptedPin created : " + (encryptedPin != null));
            boolean doesPinMatch = HaloSDK.getInstance().doesPINMatchForUserKey(enteredPin);
            Logger2.log(logTag, "passAuthentication : doesPinMatch : " + doesPinMatch);

            // A local match sets pinVerified and finishes this activity, so no login result
            // arrives on this path.
            if (doesPinMatch) {
                hideProgress();

                HaloSDK.getInstance().getFNIDTokenData().getAaid();

                pinVerified = true;

                Intent intent = new Intent(ChangePinAuthenticator.this, ChangePinActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            } else {
                // Without an IMEI the login cannot be sent, so the user is sent to the no-SIM
                // screen and the progress dialog is dismissed first.
                String imeiNumber = AppUtils.getDeviceImei(this);
                if (imeiNumber.isEmpty() || imeiNumber.equals("")) {
                    hideProgress();
                    startActivity(new Intent(this, NoSimScreenActivity.class));
                    return;
                }
                String token = "";
                // An empty push token is sent when notifications are disabled, so the server gets
                // no token it could not deliver to.
                if (!AppUtils.areNotificationsEnabled(this)) {
                    token = "";
                } else {
                    token = KeyPrefStore.getString2(ChangePinAuthenticator.this, "push_token");
                }
                // setFollowRedirects is static, so this turns off redirect following for every
                // HttpURLConnection in the process, not just this login.
                HttpURLConnection.setFollowRedirects(false);
                // The stored PIN is dropped before the server attempt, so a successful login
                // stores a fresh one through storePinAndOpenChangePin.
                HaloSDK.getInstance().clearPin(KeyPrefStore.getString2(ChangePinAuthenticator.this, "current_user"));


                HaloSDK.getInstance().fnLoginWithUIDAndPIN(imeiNumber, aaid, null, enteredPin,
                        0, this.eapToken, token, "urn:ibm:security:authentication:asf:eapPassAuth",
                        true, new HaloResultListener<HaloResult<FNSessionData>>() {
                            @Override
                            public void onComplete(HaloResult<FNSessionData> result) {
                                handleLoginResult(result);
                            }
                        });
            }
        } else {
            // Same IMEI, push-token and login steps as the mismatch branch, except that no stored
            // PIN is cleared, because none exists for this user.
            String imeiNumber = AppUtils.getDeviceImei(this);
            if (imeiNumber.isEmpty() || imeiNumber.equals("")) {
                hideProgress();
                startActivity(new Intent(this, NoSimScreenActivity.class));
                return;
            }

            String token = "";
            if (!AppUtils.areNotificationsEnabled(this)) {
                token = "";
            } else {
                token = KeyPrefStore.getString2(ChangePinAuthenticator.this, "push_token");
            }
            showProgress();
            Logger2.log(logTag, "PINAuthentication : pin not found locally ");
            HttpURLConnection.setFollowRedirects(false);

            HaloSDK.getInstance().fnLoginWithUIDAndPIN(imeiNumber, aaid, null, enteredPin,
                    0, this.eapToken, token, "urn:ibm:security:authentication:asf:eapPassAuth",
                    true, new HaloResultListener<HaloResult<FNSessionData>>() {
                        @Override
                        public void onComplete(HaloResult<FNSessionData> result) {
                            Logger2.log(logTag, "passAuthentication :onComplete called ");
                            handleLoginResult(result);
                        }
                    });
        }
        // Runs as soon as the login request is sent, before any result. The cleared text fires
        // onTextChanged with length 0, which disables the continue button until 8 characters are
        // typed again.
        pinEditText.getText().clear();
    }

    private void showProgress() {
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        // Cancelable, so the back key can dismiss it while a login is still running;
        // handleLoginResult calls dismiss again regardless.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    private void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * If the permission is missing, it requests it and returns; onRequestPermissionsResult calls
     * this method again on a grant, which then reaches readEapToken. Because onStart calls it, the
     * token is fetched again on every start.
     */
    private void requestPhonePermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this,
                    new String[]{ Manifest.permission.READ_PHONE_STATE},
                    permissionRequestCode);
            return;
        }

        if ("NON_ES_PROD_1906".equals("debug")) {
            eapToken = AppUtils.getCustomToken(this);
            return;
        }
        readEapToken();
    }

    /**
     * The controller's callback may arrive off the main thread, so its handling is posted to the
     * UI thread before eapToken is written.
     */
    private void readEapToken() {
        Logger2.log("PINAuth : readEapUsingFNSIM called");
        new HaloEapController(this).requestEapToken(new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> eapResult) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Logger2.log("PINAuth : readEapUsingFNSIM errorCode : " + eapResult.getErrorCode() + "");
                        // A non-empty error code is only logged and eapToken keeps its previous
                        // value, which is null on a first start.
                        if (eapResult.getErrorCode() != null && !eapResult.getErrorCode().equals("")) {
                            Logger2.log("PINAuth : readEapUsingFNSIM getErrorMessage : "
                                    + eapResult.getErrorMessage());
                        } else {
                            // FLAG_PROD defaults to true, so the raw token is used unless the flag
                            // was stored as false, in which case PrefKeys.labPrefix is prepended.
                            if (KeyPrefStore.getBooleanDefaultTrue(ChangePinAuthenticator.this,
                                    "FLAG_PROD")) {
                                eapToken = eapResult.getResult();
                            } else {
                                eapToken = PrefKeys.labPrefix + eapResult.getResult();
                            }

                            KeyPrefStore.putString(ChangePinAuthenticator.this, "real_eap_token", eapToken);

                            Logger2.log("PINAuth : readEapUsingFNSIM mEapToken received : " + (eapToken != null));
                        }


                    }
                });
            }
        });
    }


    /**
     * Appends the URL-encoded code and message to the redirect URL, giving
     * redirect?error_code=code&error_message=message. SSO_3RD_PARTY_URL is emptied first, and the
     * task is removed after the external view is launched.
     */
    @Override
    public void onRedirect(Context context, String redirectURL, String errorcode, String errorMessage) {
        // For example, redirectURL "R", code "E 1" and message "a&b" give
        // R?error_code=E%201&error_message=a%26b, because Uri.encode escapes the space and the
        // ampersand.
        String url = redirectURL + "?error_code=" + Uri.encode(errorcode) + "&error_message=" + Uri.encode(errorMessage);
        KeyPrefStore.putString(context, "SSO_3RD_PARTY_URL", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        finishAndRemoveTask();
    }


    /**
     * Always dismisses the progress dialog first; a null result then does nothing more. Success
     * means both the error code and the error message are null.
     */
    public void handleLoginResult(HaloResult<FNSessionData> result) {
        hideProgress();
        if (result != null) {
            if (result.getErrorCode() == null && result.getErrorMessage() == null) {
                storePinAndOpenChangePin();
            } else {
                if (!pinVerified) {
                    // Switches on the error message, not the error code, with null mapped to "" so
                    // the switch cannot throw on a missing message.
                    switch (result.getErrorMessage() == null ? "" : result.getErrorMessage()) {
                        case "906":
                            ErrorInfo errorInfo906 = ErrorUtils.buildErrorInfo(this, "906");
                            // The reason argument passes "906" or "908" to the dialog fragment so
                            // its buttons can tell the two cases apart.
                            showChoiceDialog(errorInfo906.getTitle(), errorInfo906.getMessage(), getString(R.string.dialog_login_alert__ok), getString(R.string.cancel), "906");
                            return;
                        case "907":
                            ErrorInfo errorInfo907 = ErrorUtils.buildErrorInfo(this, "907");
                            showLoginDialog(errorInfo907.getTitle(), errorInfo907.getMessage());
                            return;
                        case "908":
                            ErrorInfo errorInfo908 = ErrorUtils.buildErrorInfo(this, "908");
                            showChoiceDialog(errorInfo908.getTitle(), errorInfo908.getMessage(), getString(R.string.dialog_login_alert__ok), getString(R.string.cancel), "908");
                            return;
                        default:
                            if (result.getErrorCode() == null && result.getErrorMessage() == null) {
                                return;
                            }

                            // HTML error bodies get the generic message
                            if (result.getErrorMessage() != null && (result.getErrorMessage().contains("<html") || result.getErrorMessage().contains("html>"))) {
                                showErrorAlert(getString(R.string.system_unavailable_description), result.getErrorCode());
                                return;
                            }
                            // Any other non-HTML error is handed to ErrorPresenter with both the
                            // code and the message.
                            new ErrorPresenter(this).onErrorResponse(result.getErrorCode(), result.getErrorMessage());
                            return;
                    }
                } else {
                    String errorCode = result.getErrorCode();

                    // In the verified-PIN branch, code "900" and HTML bodies both get the generic
                    // system-unavailable alert instead of the session dialog.
                    if (result.getErrorMessage().contains("<html") || result.getErrorMessage().contains("html>") || result.getErrorCode().equals("900")) {
                        showErrorAlert(getString(R.string.system_unavailable_description), result.getErrorCode());
                        return;
                    }

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Builds the session-expired alert with the error code in brackets,
                            // e.g. code "123" gives the message followed by "[123]"; OK logs the
                            // user out of the SDK before opening LoginActivity.
                            new AlertDialog.Builder(ChangePinAuthenticator.this)
                                    .setTitle(getString(R.string.alert))
                                    .setMessage(getString(R.string.session_has_expired) + "[" + errorCode + "]")
                                    .setPositiveButton(R.string.dialog_login_alert__ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    final Intent intent = new Intent(ChangePinAuthenticator.this, LoginActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    HaloSDK.getInstance().fnUserLogout();
                                                    startActivity(intent);

                                                }
                                            }).show();
                        }
                    });

                }

            }
        }
    }


    @Override
    protected void showErrorAlert(final String message, final String erroCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorScreenDialogFragment fragment = ErrorScreenDialogFragment.newInstance(R.string.alert, message, R.string.dialog_login_alert__ok);
                fragment.show(getSupportFragmentManager(), "tag");
                KeyPrefStore.putBoolean(ChangePinAuthenticator.this, "error", true);

            }
        });
    }



    @Override
    public void showDialog(final String title, final String message, final String posBtnCaption, final String negBtnCaption, final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorCodeDialogFragment fragment = ErrorCodeDialogFragment.newInstance(title, message, posBtnCaption, negBtnCaption, reason);
                FragmentManager fm = getSupportFragmentManager();
                fragment.setCancelable(false);
                fragment.show(fm, "tag");

            }
        });
    }

    @Override
    protected void showChoiceDialog(final String title, final String message, final String posBtnCaption, final String negBtnCaption, final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorCodeDialogFragment fragment = ErrorCodeDialogFragment.newInstance(title, message, posBtnCaption, negBtnCaption, reason);
                FragmentManager fm = getSupportFragmentManager();
                fragment.setCancelable(false);
                fragment.show(fm, "tag");

            }
        });
    }

    /**
     * Same forgot-PIN navigation as the forgot button, but without CLEAR_TOP, so a LoginActivity
     * already on the back stack is not brought back.
     */
    public void openForgotPinLogin() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("from", "FORGOT_PIN");
        intent.putExtra("USER", AppUtils.identity(KeyPrefStore.getString2(this, "current_user")));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin_authenticator);

        setupViews(savedInstanceState);

        HaloSDK haloSdk = HaloSDK.getInstance();
        haloSdk.getFNIDTokenData().getAaid();

        String email = KeyPrefStore.getString2(this, "current_user");

        // The masked address shown to the user comes from the same current_user preference used
        // for PIN lookups.
        emailTextView.setText(AppUtils.maskUsername(email));

        // Checks run in order: network first, then SIM presence, and only then verifyPin; each
        // failure stops before any PIN handling.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isNetworkAvailable = AppUtils.isNetworkAvailable(ChangePinAuthenticator.this);
                if (!isNetworkAvailable) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new com.afollestad.materialdialogs.MaterialDialog.Builder(ChangePinAuthenticator.this)
                                    .title(getString(R.string.connection_error))
                                    .content(getString(R.string.connection_message))
                                    .positiveText(getString(R.string.ok))
                                    .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                                                            com.afollestad.materialdialogs.DialogAction action) {

                                        }
                                    })
                                    .show();

                        }
                    });
                } else {

                    if (!AppUtils.isFnSimPresent(ChangePinAuthenticator.this)) {
                        startActivity(new Intent(ChangePinAuthenticator.this, NoSimScreenActivity.class));
                        return;
                    }
                    verifyPin();

                }
            }
        });

        pinEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                // Only a length of exactly 8 enables continue and hides the keyboard; any other
                // length, e.g. 7, disables it and restores the unselected style.
                if (charSequence.length() == 8) {
                    continueButton.setTextColor(androidx.core.content.ContextCompat.getColor(ChangePinAuthenticator.this, R.color.background_color));
                    continueButton.setClickable(true);
                    continueButton.setEnabled(true);
                    continueButton.setBackground(getDrawable(R.drawable.button_background));
                    hideKeyboard(pinEditText);
                } else {
                    continueButton.setClickable(false);
                    continueButton.setEnabled(false);
                    continueButton.setBackground(getDrawable(R.drawable.bg_unselected));
                    continueButton.setTextColor(androidx.core.content.ContextCompat.getColor(ChangePinAuthenticator.this, R.color.button_text_color));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the progress dialog does not outlive the activity's window after a
        // finish during a pending login.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Only the first result is read because only READ_PHONE_STATE is requested; a denial
            // does nothing, so eapToken stays unset until a later onStart asks again.
            if (grantResults.length > 0) {
                int permissionCheck = grantResults[0];
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    requestPhonePermission();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        // Saved before calling super so the flag is in the bundle that setupViews reads when the
        // activity is recreated.
        state.putBoolean(dialogKey, dialogShowing);
        super.onSaveInstanceState(state);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting the permission and token flow in onStart rather than onCreate repeats it each
        // time the screen returns to the foreground.
        requestPhonePermission();
    }
}
