/*
 * Screen that lets a signed-in user set a new eight-character PIN in one of three modes, chosen
 * from the "from" intent extra: an expired PIN with no way back, a forgotten PIN, or a plain
 * change. onCreate builds the views, restores saved state and then attaches listeners. Two text
 * watchers keep a copy of each field so the submit button is styled active only when both hold
 * eight characters. Submitting checks the PIN, calls HaloSDK.fnChangePin, and on success clears
 * warning flags, stores the new PIN for the current user and opens ChangePasswordSuccessActivity.
 * Leaving goes to the home screen or to PIN authentication, depending on whether the session still
 * exists.
 */
package com.att.cso.fn.MKapp.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Callbacks.DialogCallback;
import com.att.cso.fn.MKapp.utils.Callbacks.RedirectCallback;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.cso.fn.MKapp.utils.TextFieldWatcher;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNChangePin;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

/**
 * Implements DialogCallback and RedirectCallback through the showDialog and onRedirect methods at
 * the end of the class.
 */
public class ChangePinActivity extends AuthenticatedBaseActivity implements DialogCallback, RedirectCallback {

    /**
     * Bundle key under which dialogShowing is saved, so the info dialog can be shown again after
     * the activity is recreated.
     */
    private static String showDialogKey = "showDialog";
    private Button cancelButton, submitButton;
    private ProgressDialog progressDialog;
    private EditText confirmPinEditText, newPinEditText;
    private String intentFrom, intentFromExpired;
    private ImageView backButton;
    private TextView titleText, descText, newPinLabel, confirmPinLabel;
    /**
     * Copies of each field's current text, refreshed by the text watchers; each watcher reads the
     * other field's buffer to decide whether both PINs are complete.
     */
    private StringBuilder newPinBuffer, confirmPinBuffer;
    /**
     * Set in initViews for the chosen mode and applied as the window title in onResume; while it
     * is null the title is left unchanged.
     */
    private String pageTitle = null;
    /**
     * Set true in the expired-PIN mode or restored from the bundle; while it is true,
     * onBackPressed does nothing, so the screen can only be left by setting a PIN.
     */
    private boolean disableBackButton = false;
    /**
     * Tracks whether the info dialog is open, so onSaveInstanceState can record it.
     */
    private boolean dialogShowing = false;


    /**
     * Runs after initViews, so the saved description text and back-button flag override what the
     * mode set; a null bundle, as on first launch, keeps the mode's values.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        if (savedInstanceState.getString("change_pin_title") != null) {
            descText.setText(savedInstanceState.getString("change_pin_title"));
        }
        disableBackButton = savedInstanceState.getBoolean("disable_back_btn");

        // Only the new-PIN tooltip title is shown again, whatever title the dialog had before.
        if(savedInstanceState.getBoolean(showDialogKey)) {
            showInfoDialog(getString(R.string.tool_tip_title_new_pin));
        }
    }

    /**
     * The dialog is not cancelable, so it closes only through its button, which also clears
     * dialogShowing.
     */
    private void showInfoDialog(String title) {
        dialogShowing = true;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .create();
        dialog.setView(view);
        TextView textViewTitle = view.findViewById(R.id.textViewTitle);
        textViewTitle.setText(title);
        view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogShowing = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Empties the builder and then appends value; a null value leaves the builder empty.
     */
    private void replaceText(StringBuilder buff, String value) {
        buff.delete(0, buff.length());
        if (value != null) buff.append(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        initViews();
        // Order matters: restoreState writes into views that initViews has just looked up, and the
        // listeners are attached afterwards.
        restoreState(savedInstanceState);
        setListeners();
    }

    private void initViews() {

        newPinEditText = findViewById(R.id.newPin_editText);
        confirmPinEditText = findViewById(R.id.confirm_newPin_editText);
        progressDialog = new ProgressDialog(this);
        submitButton = findViewById(R.id.submit_button);
        cancelButton = findViewById(R.id.cancel_button);
        backButton = findViewById(R.id.back_btn);

        newPinBuffer = new StringBuilder();
        confirmPinBuffer = new StringBuilder();

        titleText = findViewById(R.id.change_pin_title);
        descText = findViewById(R.id.change_pin_desc);
        newPinLabel = findViewById(R.id.new_pin_label);
        confirmPinLabel = findViewById(R.id.confirm_new_pin_label);

         /*if called from expire pin screen*/
        intentFromExpired = getIntent().getStringExtra("from");
        // Both fields read the same "from" extra, so the branches below differ only in the value
        // each one compares.
        intentFromExpired = getIntent().getStringExtra("from");

        /*if called from forgot pin screen*/
        intentFrom = getIntent().getStringExtra("from");

        // The expired mode accepts either "pin_has_expired_true" or "EXPIREPIN". It hides cancel
        // and the back arrow, and it blocks the system back key through disableBackButton.
        if(intentFromExpired!=null && (intentFromExpired.equals("pin_has_expired_true") || intentFromExpired.equals("EXPIREPIN"))){
            titleText.setText(R.string.expired_pin);
            pageTitle = getString(R.string.expired_pin);
            descText.setText(R.string.expire_pin_desc);
            newPinLabel.setText(R.string.new_pin);
            confirmPinLabel.setText(R.string.confirm_new_pin);


            cancelButton.setEnabled(false);
            cancelButton.setVisibility(View.GONE);
            backButton.setEnabled(false);
            backButton.setVisibility(View.INVISIBLE);
            disableBackButton = true;

        } else if(intentFrom!=null && intentFrom.equals("FORGOT_PIN")){
            // The forgot-PIN mode keeps the cancel button but hides the back arrow; the field
            // labels keep what the layout sets.
            titleText.setText(getResources().getString(R.string.forgot_pin_header));
            descText.setText(getResources().getString(R.string.forgot_pin_body));
            pageTitle = getString(R.string.forgot_pin_header);
            backButton.setVisibility(View.INVISIBLE);
        }else{
            // Any other value, including a missing extra, falls back to the plain change-PIN mode.
            titleText.setText(R.string.change_pin);
            pageTitle = getString(R.string.change_pin);
            descText.setText(R.string.change_pin_desc);
            newPinLabel.setText(R.string.new_pin);
            confirmPinLabel.setText(R.string.confirm_new_pin);
        }

    }

    @Override
    protected void onResume() {
        // Applied before super.onResume, and again on every resume.
        if(pageTitle!=null){
            this.setTitle(pageTitle);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // When allowed, back goes to the home or PIN authentication screen instead of simply
        // closing this screen.
        if(!disableBackButton) {
            goToNextScreen();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The description text is stored under "change_pin_title", and restoreState puts it back
        // into descText.
        outState.putString("change_pin_title", descText.getText().toString());
        outState.putBoolean("disable_back_btn", disableBackButton);
        outState.putBoolean(showDialogKey, dialogShowing);
        super.onSaveInstanceState(outState);
    }

    private void setListeners() {

        newPinEditText.addTextChangedListener(new TextFieldWatcher(newPinEditText) {
            @Override
            public void onTextValueChanged(TextView view, String value) {

                replaceText(newPinBuffer, value);

                // For example, if the new field reaches eight characters while the confirm buffer
                // and field already hold eight, submit gets the active colours and becomes
                // clickable; any other length makes it unclickable and greyed.
                if (value.length() == 8 && confirmPinBuffer.length() == 8 &&
                        confirmPinEditText.getText().toString().length() == 8
                        && confirmPinEditText.getText() != null) {

                    submitButton.setTextColor(androidx.core.content.ContextCompat.getColor(ChangePinActivity.this, R.color.background_color));
                    submitButton.setEnabled(true);
                    submitButton.setClickable(true);
                    submitButton.setBackground(getDrawable(R.drawable.button_background));

                } else {
                    submitButton.setClickable(false);
                    submitButton.setBackground(getDrawable(R.drawable.bg_unselected));
                    submitButton.setTextColor(androidx.core.content.ContextCompat.getColor(ChangePinActivity.this, R.color.button_text_color));
                }
            }
        });

        /*submit*/
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Validation order: first the repeating-pattern check on the new PIN, then
                // equality with the confirmation. The request is sent only when both checks pass,
                // and each failure focuses the field concerned and announces a description for
                // accessibility.
                hideKeyboard(submitButton);
                if (AppUtils.hasRepeatingPattern(newPinEditText.getText().toString())) {
                    newPinEditText.requestFocus();
                    newPinEditText.setError(getResources().getString(R.string.sequence_error));
                    newPinEditText.announceForAccessibility(getString(R.string.sequence_error_desc));
                } else if (!newPinEditText.getText().toString().equals(confirmPinEditText.getText().toString())) {
                    confirmPinEditText.requestFocus();
                    confirmPinEditText.setError(getResources().getString(R.string.pin_does_not_match));
                    confirmPinEditText.announceForAccessibility(getString(R.string.pin_does_not_match_desc));
                } else {

                        showProgress();

                        // Sends the confirm field's text, which equals the new PIN once the
                        // equality check above has passed.
                        HaloSDK.getInstance().fnChangePin(confirmPinEditText.getText().toString(),
                                new HaloResultListener<HaloResult<FNChangePin>>() {

                                    @Override
                                    public void onComplete(HaloResult<FNChangePin> result) {

                                        hideProgress();
                                        // Success means both the error code and the message are
                                        // null; if either one is set, the error branch runs.
                                        if (result.getErrorCode() == null && result.getErrorMessage() == null) {

                                            Logger2.log("Change pin successful called : " + result.getResult());
                                            clearPinWarnings();
                                            Logger2.log("Changepinactivity","Changepinactivity : pin entered");
                                            String encryptedPin = "";

                                            // encryptedPin stays an empty string when the confirm
                                            // field is empty.
                                            if(confirmPinEditText.getText() != null && !TextUtils.isEmpty(confirmPinEditText.getText().toString())) {
                                                encryptedPin = AppUtils.encryptWithRsa(confirmPinEditText.getText().toString(), ChangePinActivity.this);
                                                Logger2.log("Changepinactivity","Changepinactivity : pin encrypted");
                                            }

                                            // Resets app_boot_state and then stores the value from
                                            // AppUtils.encryptWithRsa against the user key read
                                            // from "current_user".
                                            KeyPrefStore.putBoolean(ChangePinActivity.this, "app_boot_state", false);

                                            HaloSDK.getInstance().setNewPINForUserKey(KeyPrefStore.getString2(ChangePinActivity.this, "current_user"),
                                                    encryptedPin);

                                            // Passes the mode on as the "FROM" extra. "EXPIREPIN"
                                            // falls to the CHANGEPIN case, because only
                                            // "pin_has_expired_true" is checked here.
                                            if(intentFrom!=null && intentFrom.equals("FORGOT_PIN")){
                                                startActivity(new Intent(ChangePinActivity.this, ChangePasswordSuccessActivity.class).putExtra("FROM", "FORGOT_PIN"));
                                            }else if (intentFromExpired != null && intentFromExpired.equals("pin_has_expired_true") ){
                                                startActivity(new Intent(ChangePinActivity.this, ChangePasswordSuccessActivity.class).putExtra("FROM", "pin_has_expired_true"));
                                            }else {
                                                startActivity(new Intent(ChangePinActivity.this, ChangePasswordSuccessActivity.class).putExtra("FROM", "CHANGEPIN"));
                                            }

                                            finish();
                                        }
                                        else {
                                            // An error message containing HTML markup is replaced
                                            // with the generic system-unavailable text; every
                                            // other error goes to ErrorPresenter with the raw code
                                            // and message.
                                            if(result.getErrorMessage() != null && (result.getErrorMessage().contains("<html") || result.getErrorMessage().contains("html>"))){
                                                 showErrorAlert(getString(R.string.system_unavailable_description), result.getErrorCode() );
                                            } else {

                                                new ErrorPresenter(ChangePinActivity.this).onErrorResponse(result.getErrorCode(), result.getErrorMessage());
                                            }
                                        }
                                    }
                                });
                    }

            }
        });

        confirmPinEditText.addTextChangedListener(new TextFieldWatcher(confirmPinEditText) {
            @Override
            public void onTextValueChanged(TextView view, String value) {

                // Mirror of the new-PIN watcher: it updates the confirm buffer and checks the new
                // PIN's buffer and field for eight characters each.
                replaceText(confirmPinBuffer, value);

                if (value.length() == 8 && newPinBuffer.length() == 8 &&
                        newPinEditText.getText().toString().length() == 8
                        && newPinEditText.getText() != null) {
                    submitButton.setTextColor(androidx.core.content.ContextCompat.getColor(ChangePinActivity.this, R.color.background_color));
                    submitButton.setEnabled(true);
                    submitButton.setClickable(true);
                    submitButton.setBackground(getDrawable(R.drawable.button_background));
                } else {
                    submitButton.setClickable(false);
                    submitButton.setBackground(getDrawable(R.drawable.bg_unselected));
                    submitButton.setTextColor(androidx.core.content.ContextCompat.getColor(ChangePinActivity.this, R.color.button_text_color));
                }
            }
        });

        // This listener does not check disableBackButton; in the expired mode the arrow is
        // disabled and hidden instead.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextScreen();
                finish();
            }
        });

        // Relies on goToNextScreen, which finishes this activity itself.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNextScreen();
            }
        });

    }

    /**
     * Clears PIN_WARNING. If the combined PIN_PASS_WARNING was set, it is swapped for
     * PASS_WARNING, so the password warning stays pending. Any exception is logged and swallowed,
     * so a preference failure does not stop navigation after a successful change.
     */
    private void clearPinWarnings() {

         try {
             KeyPrefStore.putBoolean(this, "PIN_WARNING", false);
             if(Boolean.valueOf(KeyPrefStore.getBoolean2(this, "PIN_PASS_WARNING"))){
                 KeyPrefStore.putBoolean(this, "PIN_PASS_WARNING",false);
                 KeyPrefStore.putBoolean(this, "PASS_WARNING", true);
             }
         }catch (Exception e){
             Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
         }
    }

    /**
     * For example, if doesSessionExist returns false for the stored "current_time", pin_auth is
     * set true and PinAuthenticationScreen opens; otherwise HomeScreenActivity opens.
     * FLAG_ACTIVITY_SINGLE_TOP reuses the target when it is already at the top of the stack.
     */
    private void goToNextScreen() {

        long cookie_time = KeyPrefStore.getLong2(this, "current_time");
        Intent intent;
        if (!HaloSDK.getInstance().doesSessionExist(cookie_time)) {
            KeyPrefStore.putBoolean(this, "pin_auth", true);
            intent = new Intent(ChangePinActivity.this, PinAuthenticationScreen.class);
        } else {
            intent = new Intent(ChangePinActivity.this, HomeScreenActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Cancelable, so the user can dismiss it while the request runs; onComplete dismisses it in
     * any case.
     */
    private void showProgress() {
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }


    private void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * Appends error_code and error_message as URL-encoded query parameters; for example, errorCode
     * "E 1" becomes "?error_code=E%201&error_message=...". It clears SSO_3RD_PARTY_URL, opens the
     * URL in a new, cleared task and removes this activity's task.
     */
    @Override
    public void onRedirect(Context context, String redirectUrl, String errorCode, String errorMessage) {
        String appendString = "?error_code=";
        appendString += Uri.encode(errorCode) + "&error_message=" + Uri.encode(errorMessage);
        redirectUrl = redirectUrl + appendString;
        KeyPrefStore.putString(context, "SSO_3RD_PARTY_URL", "");
        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        launchIntent.setData(Uri.parse(redirectUrl));
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launchIntent);
        finishAndRemoveTask();
    }

    @Override
    public void showDialog(final String title, final String message, final String positiveText, final String negativeText, final String errorCode) {
        // Posted to the UI thread, so callers on other threads can use it. The fragment is not
        // cancelable, so only its buttons close it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorCodeDialogFragment dialog =
                        ErrorCodeDialogFragment.newInstance(title, message, positiveText, negativeText, errorCode);
                androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
                dialog.setCancelable(false);
                dialog.show(fm, "tag");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog, so its window is not left attached when the activity is
        // destroyed while a request is still running.
        super.onDestroy();
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
