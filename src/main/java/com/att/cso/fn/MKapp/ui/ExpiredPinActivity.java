/*
 * Lets an authenticated user set a new PIN after the old one has expired. Two text watchers share
 * the pinValid and confirmPinValid flags, and the submit button is enabled only while both flags
 * are set. A click checks both entries for repeating patterns and then for equality, shows a
 * progress dialog, and sends the PIN to the SDK. On success the PIN is passed through
 * AppUtils.encryptWithRsa and registered for the current user, the expiry flags in KeyPrefStore
 * are updated, and the user moves to ChangePasswordSuccessActivity with a FROM extra chosen from
 * the launch intent and stored flags. Failures go to ErrorPresenter, or to a generic alert when
 * the message contains HTML.
 */
package com.att.cso.fn.MKapp.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNChangePin;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

/**
 * Implements the dialog and redirect callbacks declared in Callbacks; showDialog and onRedirect at
 * the end of the class provide them.
 */
public class ExpiredPinActivity extends AuthenticatedBaseActivity implements Callbacks.DialogCallback, Callbacks.RedirectCallback
{


    private TextView toolbarTitle;
    private EditText pinField;
    private EditText confirmPinField;
    private Button submitButton;
    private ImageButton closeButton;
    private ProgressDialog progressDialog;

    /**
     * Each watcher writes its own flag and reads the other one, so the submit button follows both
     * fields. Both flags start false, so no watcher enables submit until both fields have been
     * edited to the minimum length.
     */
    private boolean pinValid = false;
    private boolean confirmPinValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expired_pin);
        // initViews has to run after setContentView, because it looks up views in this layout.
        initViews();
    }

    /**
     * The caller shows the progress dialog before calling this, and the listener hides it first on
     * every outcome. A null pin returns at once without contacting the SDK.
     */
    private void changePin(final String pin)
    {
        if (pin == null)
            return;

        HaloSDK.getInstance().fnChangePin(pin, new HaloResultListener<HaloResult<FNChangePin>>() {
            @Override
            public void onComplete(HaloResult<FNChangePin> result) {
                hideProgress();
                // Success means both the error code and the error message are null; if either one
                // is non-null, the error branch runs.
                if (result.getErrorCode() == null && result.getErrorMessage() == null) {
                    String encryptedNewPin;
                    if(pin != null && !TextUtils.isEmpty(pin)) {
                        encryptedNewPin = AppUtils.encryptWithRsa(pin, ExpiredPinActivity.this);
                    } else {
                        encryptedNewPin = "";
                    }

                    // Sets the removed flag and clears the expired-warning flag in KeyPrefStore
                    // before the SDK is updated.
                    KeyPrefStore.putBoolean(ExpiredPinActivity.this, "expired_pin_warning_removed", true);
                    KeyPrefStore.putBoolean(ExpiredPinActivity.this, "PIN_EXPIRED_WARNING", false);
                    // The encrypted PIN is stored in the SDK under the user key read from the
                    // current_user preference.
                    HaloSDK.getInstance().setNewPINForUserKey(KeyPrefStore.getString2(ExpiredPinActivity.this, "current_user"),encryptedNewPin);

                    Intent intent;
                    // FROM is chosen as follows. A biometric enrollment launch gives
                    // pin_has_expired_true_on_bio and also passes the enrollment extra on.
                    // Otherwise, a true pin_expired_bau flag gives pin_expired_bau. In every other
                    // case the result is pin_has_expired_true_on_bio without the extra. The null
                    // check runs before equals so that a missing extra is not dereferenced.
                    if(ExpiredPinActivity.this.getIntent().getStringExtra("BIOMETRIC_ENROLLMENT") != null &&
                            ExpiredPinActivity.this.getIntent().getStringExtra("BIOMETRIC_ENROLLMENT").equals("biometric_enrollment")) {
                        intent = new Intent(ExpiredPinActivity.this, ChangePasswordSuccessActivity.class);
                        intent.putExtra("FROM","pin_has_expired_true_on_bio");
                        intent.putExtra("BIOMETRIC_ENROLLMENT", "biometric_enrollment");
                    } else if (KeyPrefStore.getBoolean2(ExpiredPinActivity.this, "pin_expired_bau")) {
                        intent = new Intent(ExpiredPinActivity.this, ChangePasswordSuccessActivity.class);
                        intent.putExtra("FROM", "pin_expired_bau");
                    } else {
                        intent = new Intent(ExpiredPinActivity.this, ChangePasswordSuccessActivity.class);
                        intent.putExtra("FROM","pin_has_expired_true_on_bio");
                    }
                    startActivity(intent);
                    // finish removes this form from the back stack, so pressing back on the
                    // success screen does not return to it.
                    finish();
                } else {
                    // If the message is null or has neither HTML marker, ErrorPresenter handles
                    // the code and message. A message that contains markup is never shown; the
                    // system-unavailable text is shown in its place.
                    if(result.getErrorMessage() == null || (!result.getErrorMessage().contains("<html") && !result.getErrorMessage().contains("html>"))){
                        new ErrorPresenter(ExpiredPinActivity.this).onErrorResponse(result.getErrorCode(), result.getErrorMessage());
                    } else {
                        showErrorAlert(getString(R.string.system_unavailable_description), result.getErrorCode());
                    }
                }
            }
        });
    }

    /**
     * Finds the views first and then installs the listeners; each setup method skips its own view
     * when the lookup returned null.
     */
    private void initViews(){
        toolbarTitle = findViewById(R.id.txtToolbarTitle);
        pinField = findViewById(R.id.edtPin);
        confirmPinField = findViewById(R.id.edtConfirmPin);
        submitButton = findViewById(R.id.btnSubmit);
        closeButton = findViewById(R.id.img_btn_close);
        setupPinWatcher();
        setupConfirmPinWatcher();
        setupSubmitClick();
        setupCloseClick();
    }

    private void setupPinWatcher()
    {
        if(pinField != null)
        {
            pinField.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { /* nothing needed */ }

                @Override
                public void afterTextChanged(Editable editable)
                {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Submit is enabled only once both PIN fields hold at least 8 characters
                    pinValid = charSequence.length() >= 8;
                    // Example: when the PIN field reaches 8 characters but the confirmation has
                    // only 7, confirmPinValid is still false and submit stays disabled.
                    if (confirmPinValid && pinValid) {
                        submitButton.setEnabled(true);
                        submitButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color_white));
                    } else {
                        submitButton.setEnabled(false);
                    }
                }
            });
        }
    }
    private void setupConfirmPinWatcher()
    {
        if(confirmPinField != null)
        {
            confirmPinField.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { /* nothing needed */ }
                @Override
                public void afterTextChanged(Editable editable)
                {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Mirrors the PIN watcher. Continuing the example, typing the eighth
                    // confirmation character sets this flag, both flags are true, and submit is
                    // enabled.
                    confirmPinValid = charSequence.length() >= 8;

                    if (confirmPinValid && pinValid) {
                        submitButton.setEnabled(true);
                        submitButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color_white));
                    } else {
                        submitButton.setEnabled(false);
                    }

                }
            });
        }
    }

    private void setupSubmitClick()
    {
        if(submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click does nothing unless both fields are non-empty. The checks run in
                    // order: a repeating pattern in the PIN, then one in the confirmation, then
                    // equality. Only the first check that fails sets its error, announces it and
                    // takes focus.
                    String password1Input = pinField.getText().toString();
                    String password2Input = confirmPinField.getText().toString();
                    if (!TextUtils.isEmpty(password1Input) && !TextUtils.isEmpty(password2Input)) {
                        if (AppUtils.hasRepeatingPattern(password1Input)) {
                            pinField.setError(getResources().getString(R.string.sequence_error));
                            pinField.announceForAccessibility(getResources().getString(R.string.sequence_error_desc));
                            pinField.requestFocus();
                        } else if (AppUtils.hasRepeatingPattern(password2Input)) {
                            confirmPinField.setError(getResources().getString(R.string.sequence_error));
                            confirmPinField.announceForAccessibility(getResources().getString(R.string.sequence_error_desc));
                            confirmPinField.requestFocus();
                        } else if (!password1Input.equals(password2Input)) {
                            pinField.setError(getString(R.string.pin_mismatched));
                            pinField.announceForAccessibility(getString(R.string.pin_mismatched));
                            pinField.requestFocus();
                        } else {
                            // The progress dialog is shown before the request; the listener in
                            // changePin dismisses it when the result arrives.
                            showProgress();
                            changePin(password1Input);
                        }

                    }
                }
            });
        }
    }
    private void setupCloseClick()
    {
        KeyPrefStore.getLong2(this, "current_time");
        if(closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing calls AppUtils.logout instead of just finishing this screen.
                    AppUtils.logout(ExpiredPinActivity.this);
                }
            });
        }
    }

    private void showProgress()
    {
        // Reuses the existing dialog on repeated submits, so hideProgress always dismisses the
        // instance that is showing.
        progressDialog = (progressDialog != null)? progressDialog : new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
    private void hideProgress(){ if(progressDialog!= null){progressDialog.dismiss();}}

    @Override
    public void onRedirect(Context context, String url, String error_code, String error_message) {
        // Parameters are URL-encoded before appending. For example, url "u", code "E1" and message "m" give
        // "u?error_code=E1&error_message=m".
        String url_final = url + "?error_code=" + Uri.encode(error_code) + "&error_message=" + Uri.encode(error_message);
        // Clears the stored SSO_3RD_PARTY_URL value to an empty string before the view intent is
        // launched.
        KeyPrefStore.putString(context, "SSO_3RD_PARTY_URL", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_final));
        // NEW_TASK is needed because the given context may not be an activity. CLEAR_TASK makes
        // the target start in a fresh task, and finishAndRemoveTask then removes this activity's
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        finishAndRemoveTask();
    }

    @Override
    public void showDialog(String title, String message, String positiveText, String negativeText, String errorCode){
        // Posted to the UI thread so callers on other threads can use it. The fragment is not
        // cancelable, so back and outside touches do not dismiss it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorCodeDialogFragment dialogFragmentError = ErrorCodeDialogFragment.newInstance(title, message, positiveText, negativeText, errorCode);
                FragmentManager fragmentManager = ExpiredPinActivity.this.getSupportFragmentManager();
                dialogFragmentError.setCancelable(false);
                dialogFragmentError.show(fragmentManager, "tag");
            }
        });
    }
}
