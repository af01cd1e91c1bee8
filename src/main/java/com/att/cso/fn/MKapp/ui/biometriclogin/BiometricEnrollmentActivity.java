/*
 * Offers biometric sign-in after a sign-in. Allow first runs a biometric check, through a custom
 * cipher prompt on devices picked out by AppUtils.isSamsungS10eOreo or otherwise through
 * BiometricKeyManager. Both routes lead to a PIN modal, and verifyPin hands an 8-character PIN to
 * BiometricLoginPresenterImpl. The presenter answers through the BiometricView callbacks:
 * progress, alerts, session expiry, unavailable biometrics, connection errors, and
 * onEnrollmentComplete. Enrollment completion, Deny and the no-biometrics message all end in
 * goToNextScreen. A biometric error goes instead to the PIN screen, and forgot-PIN goes to the
 * login screen.
 */
package com.att.cso.fn.MKapp.ui.biometriclogin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.ErrorCodeDialogFragment;
import com.att.cso.fn.MKapp.ui.HomeScreenActivity;
import com.att.cso.fn.MKapp.ui.LoginActivity;
import com.att.cso.fn.MKapp.ui.LogoutReminderActivity;
import com.att.cso.fn.MKapp.ui.PinAuthenticationScreen;
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;
import com.att.cso.fn.MKapp.ui.biometriclogin.custombio.BiometricCallback;
import com.att.cso.fn.MKapp.ui.biometriclogin.custombio.BiometricCipherHelper;
import com.att.cso.fn.MKapp.utils.AppUtils;

/**
 * Offers biometric sign-in after a sign-in. Allow runs the biometric prompt, then the PIN check
 * (BiometricLoginPresenterImpl); Deny records the decision. Both go on to the next screen.
 */
public class BiometricEnrollmentActivity extends AuthenticatedBaseActivity implements BiometricContract.BiometricView, AuthContract.AuthSuccessListener {

    /**
     * Read from the type_of_biometric preference and placed into the prompt texts. If the
     * preference is unset, string concatenation shows the word "null" in those texts.
     */
    private String biometricType;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric_enrollment);
        // Created once per screen. showProgress shows it, while hideProgress, showConnectionError,
        // onEnrollmentComplete and onDestroy dismiss it.
        progressDialog = new ProgressDialog(this);
        biometricType = KeyPrefStore.getString2(this, "type_of_biometric");
        ((TextView) findViewById(R.id.would_you_enroll_tv)).setText("Would you like to sign in with " + biometricType + " instead of your PIN?");
        // Set as soon as the offer is shown, whatever the user then chooses.
        KeyPrefStore.putBoolean(this, "primary_user_seen_bio", true);

        findViewById(R.id.allow_biometric_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBiometricSetup();
            }
        });
        findViewById(R.id.deny_biometric_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deny records that a decision was made, but it does not set is_bio_enrolled.
                KeyPrefStore.putBoolean(BiometricEnrollmentActivity.this, "primary_user_made_bio_decision", true);
                goToNextScreen();
            }
        });

        // After an expired PIN was replaced, enrollment continues with the PIN step
        if ("true".equals(getIntent().getStringExtra("SHOW_BIO_ENROLL_MODAL"))) {
            showPinModal();
        }
    }

    private void startBiometricSetup() {
        // The custom route calls recreateKey before initCipher, so the cipher is built on a fresh
        // key. onFailed is ignored, success opens the PIN modal, and an error switches to the PIN
        // screen.
        if (AppUtils.isSamsungS10eOreo()) {
            BiometricCipherHelper cipherHelper = AppUtils.buildCustomBioPrompt(this);
            cipherHelper.recreateKey();
            cipherHelper.initCipher();
            cipherHelper.authenticate(new BiometricCallback() {
                @Override
                public void onSucceeded() {
                    showPinModal();
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void onError(int errorCode, CharSequence errString) {
                    goToPinAuthenticationScreen();
                }
            });
        } else {
            // The prompt's success comes back through onAuthSucceeded
            new BiometricKeyManager(this, null).startSetupTask();
        }
    }

    private void showPinModal() {
        // With biometricType "Fingerprint", the text reads "To enable Fingerprint, enter your
        // PIN.".
        String description = "To enable " + biometricType + ", enter your PIN.";
        ErrorCodeDialogFragment dialog = ErrorCodeDialogFragment.newInstance(getString(R.string.enter_pin), description,
                getString(R.string.submit), getString(R.string.cancel), "biometric_alert");
        // Not cancelable, so the modal closes only through its own buttons.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Home when re-enrolling after a biometric change, otherwise the logout reminder.
     */
    private void goToNextScreen() {
        // Defaults to false, so an intent without the extra leads to the logout reminder.
        boolean fromHomeScreen = getIntent().getBooleanExtra("homescreenbiochange", false);
        Intent intent = new Intent(this, fromHomeScreen ? HomeScreenActivity.class : LogoutReminderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Only an 8-character PIN is submitted; anything else opens the PIN prompt again.
     */
    public void verifyPin(String pin) {
        // A 6-digit entry, an empty entry or null reopens the modal. Each valid submission creates
        // a new presenter, which reports back through this view.
        if (pin != null && pin.length() == 8) {
            new BiometricLoginPresenterImpl(this).onPinSubmitted(pin);
        } else {
            showPinModal();
        }
    }

    public void openForgotPin() {
        // This screen is not finished here. With CLEAR_TOP, an existing LoginActivity lower in the
        // stack is brought back and the screens above it, this one included, are closed.
        KeyPrefStore.putBoolean(this, "FORGOT_PIN_BIO_ENROLL_FLOW", true);
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("from", "FORGOT_PIN");
        intent.putExtra("USER", AppUtils.identity(KeyPrefStore.getString2(this, "current_user")));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The biometric check could not be passed: the PIN screen takes over.
     */
    public void goToPinAuthenticationScreen() {
        Intent intent = new Intent(this, PinAuthenticationScreen.class);
        // SINGLE_TOP reuses the PIN screen if it is already on top. finish() stops this screen
        // from being returned to with back.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAuthSucceeded() {
        // This is the success path of the BiometricKeyManager route; it ends in the same PIN modal
        // as the custom-prompt route.
        showPinModal();
    }

    @Override
    public void showAlert(final String title, final String message) {
        // The presenter callbacks may arrive off the UI thread, so each dialog is built inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(BiometricEnrollmentActivity.this)
                        .setTitle(title)
                        .setCancelable(false)
                        .setMessage(message)
                        .setPositiveButton(R.string.dialog_login_alert__ok, null)
                        .show();
            }
        });
    }

    @Override
    public void showChoiceDialog(final String title, final String message, final String positiveBtn, final String negativeBtn, final String key) {
        runOnUiThread(new Runnable() {
            public void run() {
                ErrorCodeDialogFragment dialog = ErrorCodeDialogFragment.newInstance(title, message, positiveBtn, negativeBtn, key);
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), "tag");
            }
        });
    }

    /**
     * The session has expired (907): signing in again goes through the forgot-PIN login.
     */
    @Override
    public void showSessionDialog(final String title, final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(BiometricEnrollmentActivity.this)
                        .setTitle(title)
                        .setCancelable(false)
                        .setMessage(message)
                        .setPositiveButton(R.string.log_in, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openForgotPin();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Biometrics are not available for the user's agency: enrollment ends without enrolling.
     */
    @Override
    public void showMessage(final String title, final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(BiometricEnrollmentActivity.this)
                        .setTitle(title)
                        .setCancelable(false)
                        .setMessage(message)
                        .setPositiveButton(R.string.dialog_login_alert__ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                KeyPrefStore.putBoolean(BiometricEnrollmentActivity.this, "primary_user_made_bio_decision", true);
                                goToNextScreen();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void showConnectionError() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The spinner is dismissed before the error dialog appears. OK only closes the
                // dialog, leaving the user on this screen.
                progressDialog.dismiss();
                new MaterialDialog.Builder(BiometricEnrollmentActivity.this)
                        .title(getString(R.string.connection_error))
                        .content(getString(R.string.connection_message))
                        .positiveText(getString(R.string.ok))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void showProgress() {
        // Unlike the dialog callbacks, this method does not switch threads, so it must be called
        // on the UI thread.
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * The PIN was accepted: biometric sign-in is on for this user.
     */
    @Override
    public void onEnrollmentComplete() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.dismiss();
                // All the flags below are written before the device info is sent and before
                // navigation, so the next screen already sees the enrolled state.
                KeyPrefStore.putBoolean(BiometricEnrollmentActivity.this, "is_bio_enrolled", true);
                // The third-party enrollment flag is set only when no third-party URL is pending.
                if (!AppUtils.hasThirdPartyUrl(BiometricEnrollmentActivity.this)) {
                    KeyPrefStore.putBoolean(BiometricEnrollmentActivity.this, "is_user_bio_enrolled_for_3rd_party", true);
                }
                // Reset to false so that a later biometric change can show its modal again.
                KeyPrefStore.putBoolean(BiometricEnrollmentActivity.this, "bio_change_modal_displayed", false);
                KeyPrefStore.putBoolean(BiometricEnrollmentActivity.this, "primary_user_made_bio_decision", true);
                AppUtils.storePrimaryUserInfo(BiometricEnrollmentActivity.this);
                AppUtils.updateDeviceInfo(BiometricEnrollmentActivity.this);
                goToNextScreen();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving its window once the
        // activity is destroyed.
        progressDialog.dismiss();
    }
}
