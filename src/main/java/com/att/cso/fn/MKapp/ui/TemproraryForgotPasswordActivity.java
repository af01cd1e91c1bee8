/*
 * Lets a user who received a temporary password set a new one. Three password fields that reject
 * whitespace keep the submit button disabled until each holds at least 8 characters, and submit
 * sends the username, temporary password and new password to the SDK's forgot-password confirm
 * call. On success it clears the stored password-warning flags and opens the success screen; on
 * error it shows a generic alert for HTML bodies or passes the code and message to ErrorPresenter.
 * A resend button asks the SDK for a fresh temporary code. Two stored booleans, "came from login"
 * and "came from change password", drive back navigation and the session checks in onResume.
 */
package com.att.cso.fn.MKapp.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Implements the dialog and redirect callbacks so other code holding this activity can ask it to
 * show an error dialog or leave the app through a browser URL.
 */
public class TemproraryForgotPasswordActivity extends AppCompatActivity implements Callbacks.DialogCallback, Callbacks.RedirectCallback {

    private AppCompatButton submitButton;
    private TextInputEditText newPasswordField;
    private TextInputEditText confirmPasswordField;
    private TextInputEditText temporaryPasswordField;

    /**
     * Defaults to an empty string, so maskUsername and the confirm call receive "" instead of null
     * when the launching intent has no usable USERNAME extra.
     */
    private String username = "";

    private ProgressDialog progressDialog;
    private TextView emailTextView;
    private AppCompatImageView backButton;

    private boolean isLoading = false;

    private Button resendPinButton;
    private String accessToken;

    /**
     * Static, so the value is shared by every instance of this activity and survives it being
     * recreated. onResume sets it true on the change-password path and false again before
     * redirecting to login or PIN authentication.
     */
    private static boolean tokenRenewalRequired;

    // Method to handle right drawable (delete icon) click events
    private void attachClearTextTouchListener(final EditText editText) {
        // setOnTouchListener replaces any earlier listener. Because of that, the repeated calls
        // from afterTextChanged on every keystroke keep exactly one listener per field rather than
        // stacking them.
        if (editText != null) {
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger-lift is handled, so one tap clears once. Index 2 of
                    // getCompoundDrawables is the end (right) drawable. A tap counts when its x
                    // within the field is at or past the field's width minus the icon width; for
                    // example, width = 1000 and icon width 48 means taps at x >= 952 clear the field.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Check if click is on the drawableEnd
                        if (editText.getCompoundDrawables()[2] != null &&
                                event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[2].getBounds().width())) {
                            // Clear the text
                            editText.setText("");
                            // Focus goes back to the emptied field so the keyboard stays on it for
                            // retyping.
                            editText.requestFocus();
                            return true;
                        }
                    }
                    // Returning false for every other touch lets the EditText handle it normally,
                    // for example to place the cursor or take focus.
                    return false;
                }
            });
        }
    }

    /**
     * Null and empty input are rejected before the length test. For example, "abc1234" (7
     * characters) gives false and "abc12345" (8 characters) gives true.
     */
    public static boolean isPasswordLengthValid (CharSequence password){
        if(password == null || password.toString().isEmpty()) return false;
        else if (password.length() < 8) return false;
        else return true;
    }

    /**
     * PASS_WARNING is always reset. A pending PIN_PASS_WARNING is narrowed to a plain PIN_WARNING,
     * so only the password part of a combined warning is cleared. Any exception from the
     * preference store is logged and swallowed, so the success flow that calls this still goes on
     * to the success screen.
     */
    private void clearPasswordWarningFlags () {
        try {
            KeyPrefStore.putBoolean(this, "PASS_WARNING", false);
            if (Boolean.valueOf(KeyPrefStore.getBoolean2(this, "PIN_PASS_WARNING"))) {
                KeyPrefStore.putBoolean(this, "PIN_PASS_WARNING", false);
                KeyPrefStore.putBoolean(this, "PIN_WARNING", true);
            }
        } catch(Exception ex) {
            Logger2.log(">>>>>>>>>Exception: " + ex.getMessage());
        }
    }

    /**
     * Setting the text to empty fires the three TextWatchers, which disable the submit button
     * because all lengths become 0. The confirm error is replaced with empty text and no icon, and
     * focus returns to the temporary field so the user starts again from the top.
     */
    private void clearPasswordFields () {
        temporaryPasswordField.setText("");
        newPasswordField.setText("");
        confirmPasswordField.setText("");

        confirmPasswordField.setError("", null);

        temporaryPasswordField.requestFocus();
    }

    /**
     * Reads the flag written by the screen that launched this flow; navigateToHomeScreen resets
     * it.
     */
    private boolean isComingFromChangePassword () {
        return(KeyPrefStore.getBoolean2(this, "user_coming_from_change_password"));
    }

    private boolean isComingFromLoginScreen () {
        return(KeyPrefStore.getBoolean2(this, "user_coming_from_login_screen"));
    }

    /**
     * Both origin flags are reset before leaving, so later visits to this screen do not route home
     * or run the session checks on stale values. finish removes this screen from the back stack.
     */
    private void navigateToHomeScreen () {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        KeyPrefStore.putBoolean(this, "user_coming_from_change_password", false);
        KeyPrefStore.putBoolean(this, "user_coming_from_login_screen", false);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog cannot be cancelled, so the user cannot dismiss it while the request is running;
     * the result callback dismisses it.
     */
    private void showProgressDialog(){
        progressDialog.setMessage(getString(R.string.text_updating));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        progressDialog.show();
    }

    private void dismissProgressDialog(){

        // Relies on initViews having created progressDialog, so it must not be called before
        // onCreate.
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity when the activity
        // is destroyed while a request is in flight.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    @Override
    public void showDialog(final String heading, final String body, final String btn1, final String btn2, final String extra) {
        // Posted to the UI thread so that callers on background threads can show the fragment. The
        // dialog is made non-cancelable, so the user has to choose one of its buttons.
        runOnUiThread(() -> {
            ErrorCodeDialogFragment alert = ErrorCodeDialogFragment.newInstance(heading,body, btn1, btn2, extra);
            FragmentManager manager = getSupportFragmentManager();
            alert.setCancelable(false);
            alert.show(manager, "tag");
        });
    }

    @Override
    public void onRedirect(Context context, String url, String errorCode, String errorMessage ) {
        // Error details are appended as a query that starts with '?', each value percent-encoded.
        // For example, url "base" with code "E 1" and message "bad" becomes
        // "base?error_code=E%201&error_message=bad".
        url = url + "?error_code=" + Uri.encode(errorCode) + "&error_message=" + Uri.encode(errorMessage);
        // The stored third-party URL is blanked so the same redirect is not reused later.
        KeyPrefStore.putString(context, "SSO_3RD_PARTY_URL", "");
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is set because the given context may not be an activity, and CLEAR_TASK starts
        // the viewer in a fresh task. finishAndRemoveTask then removes this screen's task as well.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
        finishAndRemoveTask();
    }

    /**
     * Only the message reaches the dialog. The "error" preference is set to true
     * whenever this alert is shown.
     */
    protected void showAlertDialog(final String message, final String errorCode){
        runOnUiThread(()->{
            ErrorScreenDialogFragment alert = ErrorScreenDialogFragment.newInstance(R.string.alert, message, R.string.dialog_login_alert__ok);
            FragmentManager manager = getSupportFragmentManager();
            alert.show(manager, "tag");
            KeyPrefStore.putBoolean(TemproraryForgotPasswordActivity.this, "error", true);

        });
    }

    /**
     * Checks only that both values are non-empty and at least 8 characters long; whether they
     * match is checked later, in the submit click handler. For example, ("password1", "pass")
     * gives false because the second value has only 4 characters.
     */
    public boolean arePasswordsValid(CharSequence newPassword, CharSequence confirmPassword) {
        if (newPassword == null || newPassword.toString().isEmpty() || confirmPassword == null || confirmPassword.toString().isEmpty()) return false;
        else if (newPassword.length() < 8 || confirmPassword.length() < 8) return false;
        else return true;
    }

    /**
     * Same dialog as showDialog but without posting to the UI thread, so the caller must already
     * be on the main thread, as the resend callback is.
     */
    protected void showDialogOnCurrentThread(String title, String message, String btn1, String btn2, String extra){
        ErrorCodeDialogFragment alert = ErrorCodeDialogFragment.newInstance(title,message, btn1, btn2, extra);
        FragmentManager manager = getSupportFragmentManager();
        alert.setCancelable(false);
        alert.show(manager, "tag");
    }

    /**
     * Must run after setContentView: the fields are looked up first, because
     * clearCompoundDrawables and all later listeners dereference them.
     */
    protected void initViews(){
        submitButton = findViewById(R.id.btn_submit);
        temporaryPasswordField = findViewById(R.id.temporary_password_editText);
        newPasswordField = findViewById(R.id.new_password_edittext);
        confirmPasswordField = findViewById(R.id.confirm_new_password_edittext);
        backButton = findViewById(R.id.btn_back);
        emailTextView = findViewById(R.id.temporary_password_email);
        resendPinButton = findViewById(R.id.resend_pin_bt_test);

        // A missing or empty USERNAME extra leaves username as "".
        if(getIntent() != null
                && !TextUtils.isEmpty(getIntent().getStringExtra("USERNAME"))) {
            username = getIntent().getStringExtra("USERNAME");
        }

        accessToken = getIntent().getStringExtra("aToken");

        // Created once per activity and reused by every submit.
        progressDialog = new ProgressDialog(this);

        clearCompoundDrawables();
    }

    /**
     * From either tracked origin the user goes to the home screen; otherwise back just closes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (isComingFromChangePassword() || isComingFromLoginScreen())
            navigateToHomeScreen();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporary_forgot_reset_password);

        initViews();
        // Runs after initViews because it attaches listeners to the fields that initViews found.
        setFocusChangeListeners();

        emailTextView.setText(AppUtils.maskUsername(username));

        // If any character in the inserted range is whitespace, the whole insertion is dropped,
        // not just the space. For example, pasting "ab cd" inserts nothing, while returning null
        // keeps the source unchanged.
        InputFilter blockCharacterSet = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null; // Accept other characters
            }
        };

        // All three watchers recompute the same enable rule on every change, so the button state
        // is right whichever field the user edits last.
        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled only when the new, confirm and temporary values each have at least 8
                // characters. For example, new has 8 characters and confirm has 7, so the button
                // stays disabled.
                if (arePasswordsValid(newPasswordField.getText().toString(), confirmPasswordField.getText().toString()) && isPasswordLengthValid(temporaryPasswordField.getText().toString())) {
                    submitButton.setClickable(true);
                    submitButton.setBackground(getDrawable(R.drawable.blue_btn_bg_slight_round));
                    submitButton.setTextColor(getColor(R.color.text_color_white));
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setClickable(false);
                    submitButton.setBackground(getDrawable(R.drawable.bg_unselected_slight_round));
                    submitButton.setTextColor(getColor(R.color.button_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon appears as soon as the field has text and is removed when it
                // becomes empty, which also makes the touch listener find no end drawable and
                // ignore taps.
                if (confirmPasswordField.getText().length() > 0) {
                    confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_text_24, 0);
                    // Attach touch listener to clear text on right icon click
                    attachClearTextTouchListener(confirmPasswordField);
                }

                if (confirmPasswordField.getText().length() <= 0){
                    confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });

        // Same gate as the confirm watcher, run when the new password changes.
        newPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (arePasswordsValid(newPasswordField.getText().toString(), confirmPasswordField.getText().toString()) && isPasswordLengthValid(temporaryPasswordField.getText().toString())) {
                    submitButton.setClickable(true);
                    submitButton.setBackground(getDrawable(R.drawable.blue_btn_bg_slight_round));
                    submitButton.setTextColor(getColor(R.color.text_color_white));
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setClickable(false);
                    submitButton.setBackground(getDrawable(R.drawable.bg_unselected_slight_round));
                    submitButton.setTextColor(getColor(R.color.button_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPasswordField.getText().length() > 0) {
                    newPasswordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_text_24, 0);
                    // Attach touch listener to clear text on right icon click
                    attachClearTextTouchListener(newPasswordField);
                }

                if (newPasswordField.getText().length() <= 0){
                    newPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });

        // Uses the incoming CharSequence for the temporary field and reads the other two fields
        // directly.
        temporaryPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isPasswordLengthValid(s) && arePasswordsValid(newPasswordField.getText().toString(), confirmPasswordField.getText().toString())) {
                    submitButton.setClickable(true);
                    submitButton.setBackground(getDrawable(R.drawable.blue_btn_bg_slight_round));
                    submitButton.setTextColor(getColor(R.color.text_color_white));
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setClickable(false);
                    submitButton.setBackground(getDrawable(R.drawable.bg_unselected_slight_round));
                    submitButton.setTextColor(getColor(R.color.button_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (temporaryPasswordField.getText().length() > 0) {
                    temporaryPasswordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_text_24, 0);
                    // Attach touch listener to clear text on right icon click
                    attachClearTextTouchListener(temporaryPasswordField);
                }

                if (temporaryPasswordField.getText().length() <= 0){
                    temporaryPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });

        // setFilters replaces each field's whole filter array, so any filters set earlier on these
        // fields are dropped and only the whitespace block stays.
        newPasswordField.setFilters(new InputFilter[] { blockCharacterSet });
        confirmPasswordField.setFilters(new InputFilter[] { blockCharacterSet });
        temporaryPasswordField.setFilters(new InputFilter[] { blockCharacterSet });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The comparison uses the exact untrimmed text. On a mismatch no request is sent;
                // focus moves to confirm and the error is shown and announced to accessibility
                // services.
                if (!(newPasswordField.getText().toString()).equals(confirmPasswordField.getText().toString())) {
                    confirmPasswordField.requestFocus();
                    confirmPasswordField.setError(getString(R.string.password_mismatched));
                    confirmPasswordField.announceForAccessibility(getString(R.string.password_mismatched_desc));
                } else {
                    // The progress dialog is shown before the asynchronous call; handleResult
                    // dismisses it first thing.
                    showProgressDialog();
                    // Values are trimmed before sending. The username is the one captured in
                    // initViews.
                    HaloSDK.getInstance().fnForgotPassConfirm(username, temporaryPasswordField.getText().toString().trim(),
                            newPasswordField.getText().toString().trim(), new HaloResultListener() {
                                public void handleResult(HaloResult<String> haloResult) {
                                    dismissProgressDialog();
                                    TemproraryForgotPasswordActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            // Success requires both the error message and the
                                            // error code to be null. An empty-string code or
                                            // message still takes the error branch.
                                            if (haloResult.getErrorMessage() == null && haloResult.getErrorCode() == null) {
                                                clearPasswordWarningFlags();
                                                Logger2.log("TemproraryForgotPasswordActivity: ","clearing warning after successful password change");
                                                // Sets full user-controlled rotation before moving
                                                // to the success screen.
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                                                Intent intent = new Intent(TemproraryForgotPasswordActivity.this, ChangePasswordSuccessActivity.class);
                                                intent.putExtra("FROM", "update_pasword");
                                                // At this point confirm equals new, because the
                                                // mismatch check passed before the request.
                                                intent.putExtra("NEWPASWORD", confirmPasswordField.getText().toString().trim());
                                                intent.putExtra("USERNAME", username);
                                                // CLEAR_TOP only; this activity is not finished
                                                // here.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            } else {
                                                // An HTML fragment in the message is treated as a
                                                // server page rather than an API error, so the user
                                                // gets the generic system-unavailable text.
                                                if (haloResult.getErrorMessage() != null && (haloResult.getErrorMessage().contains("<html") || haloResult.getErrorMessage().contains("html>"))) {
                                                    showAlertDialog(getString(R.string.system_unavailable_description), haloResult.getErrorCode());

                                                } else {
                                                    // Fields are cleared for every non-HTML error, so
                                                    // the user must retype all three values.
                                                    clearPasswordFields();
                                                    // A code containing GEN10006 goes to ErrorPresenter
                                                    // even when the message is null or empty. Otherwise
                                                    // both code and message must be non-empty; if not,
                                                    // the only feedback is the cleared fields.
                                                    if (haloResult.getErrorCode() != null && haloResult.getErrorCode().contains("GEN10006")) {
                                                        ErrorPresenter errorPresenter = new ErrorPresenter(TemproraryForgotPasswordActivity.this);
                                                        errorPresenter.onErrorResponse(haloResult.getErrorCode(), haloResult.getErrorMessage());
                                                    } else if (haloResult.getErrorCode() != null && !haloResult.getErrorCode().isEmpty() & haloResult.getErrorMessage() != null && !haloResult.getErrorMessage().isEmpty()) {
                                                        ErrorPresenter errorPresenter = new ErrorPresenter(TemproraryForgotPasswordActivity.this);
                                                        errorPresenter.onErrorResponse(haloResult.getErrorCode(), haloResult.getErrorMessage());
                                                    }
                                                }
                                            }

                                        }
                                    });
                                }

                                @Override
                                public void onComplete(Object response) {
                                    // The SDK's result arrives as an Object and is cast before
                                    // handling; a result of any other type would raise a
                                    // ClassCastException here.
                                    handleResult(((HaloResult<String>) response));
                                }

                            });

                }
            }
        });

        // Unlike onBackPressed, only the change-password origin goes home here; the login origin
        // goes back to the forgot-password request screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isComingFromChangePassword()) {
                    navigateToHomeScreen();
                    return;
                }

                Intent intent = new Intent(getApplication(), ForgotPasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // onCreateActionMode returns false, so the selection toolbar never appears and copy, cut
        // and paste are not offered on this field.
        temporaryPasswordField.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode,
                                               MenuItem item) {
                return false;
            }
        });

        // Same selection-toolbar block for the new password field.
        newPasswordField.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode,
                                               MenuItem item) {
                return false;
            }
        });

        // Same selection-toolbar block for the confirm field.
        confirmPasswordField.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode,
                                               MenuItem item) {
                return false;
            }
        });

        resendPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fields are cleared first because any code typed so far will not match the
                // new temporary code.
                clearPasswordFields();

                // Rotation is locked while the request runs and set back to full user rotation at
                // the end of the callback, whatever the outcome.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                // The username and last name are read straight from the launching intent, not from
                // the username field set in initViews.
                HaloSDK.getInstance().fnForgotPassVerify(getIntent().getStringExtra("USERNAME"),
                        getIntent().getStringExtra("LASTNAME"), new HaloResultListener() {
                            public void handleResult(HaloResult<String> response) {
                                TemproraryForgotPasswordActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        dismissProgressDialog();
                                        Logger2.log("===onComplete : response  getErrorMessage : " + response.getErrorMessage());
                                        Logger2.log("===onComplete : response  getErrorCode : " + response.getErrorCode());
                                        Logger2.log("===onComplete : response  getResult : " + response.getResult());

                                        // An HTML error body gets the generic unavailable alert;
                                        // any other error goes to ErrorPresenter with its code and
                                        // message.
                                        if (response.isError()) {
                                            if (response.getErrorMessage().contains("<html") || response.getErrorMessage().contains("html>")) {
                                                showAlertDialog(getString(R.string.system_unavailable_description), response.getErrorCode());
                                            } else {
                                                ErrorPresenter errorPresenter = new ErrorPresenter(TemproraryForgotPasswordActivity.this);
                                                errorPresenter.onErrorResponse(response.getErrorCode(), response.getErrorMessage());
                                            }
                                        } else {

                                            // Only a result equal to "success", ignoring case,
                                            // shows the single-button dialog telling the user a
                                            // new code was sent; any other non-error result shows
                                            // nothing.
                                            if ((response.getResult()).equalsIgnoreCase("success")) {
                                                showDialogOnCurrentThread(getString(R.string.temp_code_header), getString(R.string.temp_code_body), getString(R.string.dialog_pin_change_alert__ok), "", "");
                                            }
                                        }

                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                                    }
                                });
                            }

                            @Override
                            public void onComplete(Object response) {
                                handleResult(((HaloResult<String>) response));
                            }

                        });

            }



        });
    }

    /**
     * SINGLE_TOP reuses the PIN screen if it is already at the top of the stack instead of
     * stacking a second one. This activity is not finished.
     */
    private void goToPinAuthenticationScreen () {
        Logger2.log("TemproraryForgotPasswordActivity goToPinAuthenticationScreen");
        Intent i = new Intent(this, PinAuthenticationScreen.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    @Override
    protected void onResume() {

        // Without the required SIM, super.onResume still runs as Android requires, then the no-SIM
        // screen opens and the session checks are skipped.
        if (!AppUtils.isFnSimPresent(this)) {
            super.onResume();
            startActivity(new Intent(TemproraryForgotPasswordActivity.this, NoSimScreenActivity.class));
            return;
        }

        setTitle(getResources().getString(R.string.forgot_password));
        super.onResume();

        // Coming from the Change Password screen: check the session and route to the matching login flow.
        if (isComingFromLoginScreen()) {
            Logger2.log("TemproraryForgotPasswordActivity userComingFromLoginScreen() :Coming from Login screen. No token renewal required.");
        } else if (isComingFromChangePassword()) {
            Logger2.log("TemproraryForgotPasswordActivity userComingFromLoginScreen() :Coming from Change Pwd screen. Token renewal required.");
            tokenRenewalRequired = true;

            // The same stored "current_time" value feeds both SDK checks below.
            long expTime = KeyPrefStore.getLong2(this, "current_time");
            Logger2.log("TemproraryForgotPasswordActivity doesSessionExist() : " + HaloSDK.getInstance().doesSessionExist(expTime));

            //If Next Update time is passed, send to LoginActivity.
            if (!HaloSDK.getInstance().doesNextLoginTime(expTime)) {
                tokenRenewalRequired = false;
                Intent intent1 = new Intent(this, LoginActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
                startActivity(intent1);
                return;
            }

            //If in the Expired state, send to PinAuthenticationScreen.
            if (!HaloSDK.getInstance().doesSessionExist(KeyPrefStore.getLong2(this, "current_time"))) {
                tokenRenewalRequired = false;
                KeyPrefStore.putBoolean(this, "pin_auth", true);
                goToPinAuthenticationScreen();
            }
        }
    }

    /**
     * Called from initViews so all three fields start without a clear icon, whatever the layout
     * declares.
     */
    private void clearCompoundDrawables () {
        temporaryPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        newPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Losing focus hides a field's clear icon. For the new and confirm fields it also clears both
     * error messages, so a mismatch error disappears once the user leaves either of them.
     */
    private void setFocusChangeListeners() {
        temporaryPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reads the field's current focus instead of the hasFocus parameter.
                if(!temporaryPasswordField.hasFocus()) {
                    temporaryPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });

        newPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!newPasswordField.hasFocus()) {
                    newPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    if (newPasswordField.getError() != null) {
                        newPasswordField.setError(null);
                    }
                    if(confirmPasswordField.getError() != null) {
                        confirmPasswordField.setError(null);
                    }
                }
            }
        });

        confirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clears both fields' errors, matching the new-password listener, so either field
                // losing focus resets the mismatch state.
                if(!confirmPasswordField.hasFocus()) {
                    confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (newPasswordField.getError() != null) {
                        newPasswordField.setError(null);
                    }
                    if(confirmPasswordField.getError() != null) {
                        confirmPasswordField.setError(null);
                    }
                }
            }
        });
    }

}
