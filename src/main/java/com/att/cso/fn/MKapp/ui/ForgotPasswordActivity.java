/*
 * Collects a username and last name to start password recovery. Text watchers on both fields
 * enable the continue button only while both hold text, and an input filter rejects whitespace
 * typed or pasted into the username. Continue shows a non-cancelable progress dialog, locks the
 * orientation and asks the SDK to verify the pair. The result is handled on the UI thread: a
 * "success" result opens TemproraryForgotPasswordActivity with both values, and an error is shown
 * otherwise. Back and cancel read navigation flags from KeyPrefStore to decide whether to open the
 * home or login screen before finishing, and onResume opens NoSimScreenActivity when AppUtils
 * reports no SIM.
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
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.utils.AppUtils;

/**
 * Provides the dialog and redirect callbacks from Callbacks through showDialog and onRedirect near
 * the end of the class.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements Callbacks.DialogCallback, Callbacks.RedirectCallback
{
    private EditText usernameField;
    private Button continueButton;
    private EditText lastNameField;
    private ImageView backButton;
    private Button cancelButton;
    /**
     * Created once in initViews and reused for every request; onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;
    private TextView lastNameLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_passoword);
        initViews();
        // setupListeners has to run after initViews, because it dereferences every field that
        // initViews fills without a null check.
        setupListeners();
    }

    private void initViews(){
        backButton = findViewById(R.id.change_pwd_back);
        continueButton = findViewById(R.id.forgot_password_continue);
        usernameField = findViewById(R.id.forgot_password_username_editext);
        lastNameField = findViewById(R.id.forgot_password_last_editext);
        usernameField.setMaxLines(1);
        cancelButton = findViewById(R.id.cancel);
        progressDialog = new ProgressDialog(this);
        lastNameLabel = findViewById(R.id.forgot_password_lastname);
        // Links the label to the last-name field so accessibility services announce the label when
        // that field has focus.
        lastNameLabel.setLabelFor(R.id.forgot_password_last_editext);
    }

    private void setupListeners(){
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not cancelable, so the screen stays blocked until the SDK answers.
                showVerifyingProgress();
                hideKeyboard(usernameField);
                // Keep the orientation fixed while the verification request is running
                ForgotPasswordActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                // Both values are trimmed before sending, and the same trimmed values are passed
                // on to the next screen after success.
                HaloSDK.getInstance().fnForgotPassVerify(usernameField.getText().toString().trim(),
                        lastNameField.getText().toString().trim(), new HaloResultListener<HaloResult<String>>() {
                            @Override
                            public void onComplete(final HaloResult<String> result) {
                                // All view work in the listener is posted to the UI thread, so it
                                // works whichever thread the SDK completes on.
                                ForgotPasswordActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        // The orientation is unlocked before any branch runs, so
                                        // an error or a null result does not leave it locked.
                                        ForgotPasswordActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                                        if (result != null) {
                                            if (result.getErrorCode() == null && result.getErrorMessage() == null) {
                                                // The comparison ignores case, so "SUCCESS" or
                                                // "Success" also proceed; any other result without
                                                // an error keeps the user on this screen.
                                                if (result.getResult().toLowerCase().equals("success")) {
                                                    Intent intent = new Intent(ForgotPasswordActivity.this, TemproraryForgotPasswordActivity.class);
                                                    intent.putExtra("USERNAME", usernameField.getText().toString().trim());
                                                    intent.putExtra("LASTNAME", lastNameField.getText().toString().trim());
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // Messages without HTML markers go to
                                                // ErrorPresenter; a message that contains markup is
                                                // replaced by the system-unavailable text in a plain
                                                // alert.
                                                if(result.getErrorMessage() == null || (!result.getErrorMessage().contains("<html") && !result.getErrorMessage().contains("html>"))){
                                                    if(result.getErrorCode() != null && result.getErrorCode().contains("GEN10007")) {
                                                        new ErrorPresenter(ForgotPasswordActivity.this).onErrorResponse(result.getErrorCode(), result.getErrorMessage());
                                                    } else {
                                                        ErrorPresenter errorPresenter = new ErrorPresenter(ForgotPasswordActivity.this);
                                                        errorPresenter.onErrorResponse(result.getErrorCode(), result.getErrorMessage());
                                                    }
                                                } else {
                                                    showAlertDialog(getString(R.string.system_unavailable_description), result.getErrorCode());
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        });
            }
        });

        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                /* nothing needed */
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The username is compared untrimmed and the last name trimmed. A last name of
                // only spaces therefore keeps the button disabled; for example, username "ab" with
                // last name "  " stays disabled. The username cannot contain spaces because of the
                // filter below.
                if(!usernameField.getText().toString().equals("") && !lastNameField.getText().toString().trim().equals("")) {
                    continueButton.setTextColor(ContextCompat.getColor(ForgotPasswordActivity.this, R.color.background_color));
                    continueButton.setClickable(true);
                    continueButton.setEnabled(true);
                    continueButton.setBackground(getDrawable(R.drawable.button_background));
                } else {
                    continueButton.setClickable(false);
                    continueButton.setEnabled(false);
                    continueButton.setBackground(getDrawable(R.drawable.bg_unselected));
                    continueButton.setTextColor(ContextCompat.getColor(ForgotPasswordActivity.this, R.color.button_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Rejects any input that contains whitespace
        InputFilter filter = new InputFilter() {
            // Any whitespace character makes the filter return "", which drops the whole inserted
            // chunk, so pasting "a b" inserts nothing. Returning null accepts the source
            // unchanged.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        // setFilters replaces the field's whole filter array, so this becomes its only filter.
        usernameField.setFilters(new InputFilter[]{filter});

        // Uses the same enable rule as the username watcher, so editing either field re-evaluates
        // both.
        lastNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                /* nothing needed */
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if(!usernameField.getText().toString().equals("") && !lastNameField.getText().toString().trim().equals("")) {
                    continueButton.setTextColor(ContextCompat.getColor(ForgotPasswordActivity.this, R.color.background_color));
                    continueButton.setClickable(true);
                    continueButton.setEnabled(true);
                    continueButton.setBackground(getDrawable(R.drawable.button_background));
                } else {
                    continueButton.setClickable(false);
                    continueButton.setEnabled(false);
                    continueButton.setBackground(getDrawable(R.drawable.bg_unselected));
                    continueButton.setTextColor(ContextCompat.getColor(ForgotPasswordActivity.this, R.color.button_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens home when either flag is set, while cancel below sends each flag to a
                // different screen.
                if(isComingFromChangePassword() || isComingFromLoginScreen()){
                    navigateToHome();
                }
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isComingFromChangePassword()){
                    navigateToHome();
                } else if(isComingFromLoginScreen()){
                    navigateToLogin();
                }
                // finish runs in every case, including when neither flag is set and no new screen
                // is started.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        // Checked on every resume, so a SIM removed while the user was away triggers the redirect
        // on return. This activity is not finished and stays under the new screen, and
        // super.onResume is called on both paths, as the framework requires.
        if(!AppUtils.isFnSimPresent(this)) {
            Intent intent = new Intent(this, NoSimScreenActivity.class);
            startActivity(intent);
            super.onResume();
            return;
        }
        setTitle(getResources().getString(R.string.forgot_password));
        super.onResume();
    }

    private void navigateToHome(){
        Intent loginIntent = new Intent(this, HomeScreenActivity.class);
        // Clears the flag before leaving, so a later visit is not treated as coming from change
        // password.
        KeyPrefStore.putBoolean(this, "user_coming_from_change_password", false);
        startActivity(loginIntent);
    }

    private void navigateToLogin(){
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // Clears the login-screen flag before starting LoginActivity, in the same way as
        // navigateToHome.
        KeyPrefStore.putBoolean(this, "user_coming_from_login_screen", false);
        startActivity(loginIntent);
    }

    private boolean isComingFromChangePassword(){
        return KeyPrefStore.getBoolean2(this, "user_coming_from_change_password");
    }

    private boolean isComingFromLoginScreen(){
        return KeyPrefStore.getBoolean2(this, "user_coming_from_login_screen");
    }

    private void showVerifyingProgress(){
        progressDialog.setMessage(getString(R.string.verifying));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity if it ends while
        // verification is still running.
        if(progressDialog != null){
            hideProgress();
        }
    }

    private void hideProgress(){
        // Depends on initViews having created the dialog, which is always the case once onCreate
        // has run.
        progressDialog.dismiss();
    }

    @Override
    public void onRedirect(Context context, String url, String error_code, String error_message) {
        // Uri.encode returns null for a null argument, so a missing code or message is appended as
        // the text "null".
        String url_final = url + "?error_code=" + Uri.encode(error_code) + "&error_message=" + Uri.encode(error_message);
        KeyPrefStore.putString(context, "SSO_3RD_PARTY_URL", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_final));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // finishAndRemoveTask also removes this task from the recent-apps list.
        finishAndRemoveTask();
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token to find the input session; flags 0 requests hiding
        // without extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showAlertDialog(String message, String errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows a single-button alert with the given message and sets the error preference
                // to true; the errorCode argument is not used.
                ErrorScreenDialogFragment dialogFragmentError = ErrorScreenDialogFragment.newInstance(R.string.alert, message, R.string.dialog_login_alert__ok);
                dialogFragmentError.show(ForgotPasswordActivity.this.getSupportFragmentManager(), "tag");
                KeyPrefStore.putBoolean(ForgotPasswordActivity.this, "error", true);
            }
        });
    }

    @Override
    public void showDialog(String title, String message, String positiveText, String negativeText, String errorCode){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Not cancelable, so back and outside touches leave the dialog showing.
                ErrorCodeDialogFragment dialogFragmentError = ErrorCodeDialogFragment.newInstance(title, message, positiveText, negativeText, errorCode);
                FragmentManager fragmentManager = ForgotPasswordActivity.this.getSupportFragmentManager();
                dialogFragmentError.setCancelable(false);
                dialogFragmentError.show(fragmentManager, "tag");
            }
        });
    }
}
