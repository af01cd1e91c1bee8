/*
 * Runs the change-password screen for a signed-in user. Three password fields each get a text
 * watcher, a focus listener, a whitespace filter and a blocked copy/paste menu, and every edit
 * re-checks whether the submit button should be active. On submit, the new and confirm fields are
 * compared first. If they match, the current and new passwords go to HaloSDK.fnChangePass together
 * with the ID token's subject and user group and the session access token. The callback is handled
 * on the UI thread: success opens the success screen after resetting stored warning flags, and
 * failures go to ErrorPresenter or a generic alert. The activity also serves as the dialog and
 * redirect callback, showing a non-cancelable error dialog or opening a URL in a fresh task.
 */
package com.att.cso.fn.MKapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNAuthIDTokenData;
import com.att.fn.halosdk.sdk.model.fn.FNSessionData;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;
import com.google.android.material.textfield.TextInputLayout;

public class ChangePasswordActivity extends AuthenticatedBaseActivity implements Callbacks.DialogCallback, Callbacks.RedirectCallback {
    private Button submitButton;
    /**
     * Bound in initViews from activity_change_password, so they are null until onCreate has run
     * initViews; every listener below dereferences them.
     */
    private EditText currentPwdEditText, newPwdEditText, confirmPwdEditText;
    private ImageView closeButton;
    private TextInputLayout confirmPwdLayout;

    /**
     * Installs a touch handler that treats a finger lift on the right-hand clear icon as "empty
     * this field". It is installed again each time the text becomes non-empty, and
     * setOnTouchListener replaces the old handler, so each field has at most one.
     */
    private void addClearTextTouchListener(EditText editText) {
        if (editText != null) {
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                    // right-hand icon.
                    final int DRAWABLE_RIGHT = 2;

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Drawable[] drawables = editText.getCompoundDrawables();
                        // getX is relative to the view, so a lift within the icon's width of the
                        // right edge counts as a hit: with a 600px field and a 48px icon, any x
                        // from 552 up clears the text.
                        if (drawables[DRAWABLE_RIGHT] != null && event.getX() >= (editText.getWidth() - drawables[DRAWABLE_RIGHT].getBounds().width())) {
                            // Emptying the text fires the field's watcher, which removes the icon
                            // and re-runs updateSubmitButton.
                            editText.setText("");
                            editText.requestFocus();  // Put the cursor back into the EditText
                            return true;  // Consume the event
                        }
                    }
                    // Other touches are not consumed, so normal cursor placement and keyboard
                    // handling still happen.
                    return false;
                }
            });
        }
    }

    // Enables the submit button only when all fields hold valid input
    private void updateSubmitButton() {
        // The current password only needs one character, while the new and confirm passwords need
        // at least 8 each. Whether new and confirm match is not checked here but on submit.
        if (isNotEmpty(currentPwdEditText.getText().toString()) && hasMinimumLength(newPwdEditText.getText().toString()) && hasMinimumLength(confirmPwdEditText.getText().toString())) {
            submitButton.setClickable(true);
            submitButton.setEnabled(true);
            submitButton.setBackground(getDrawable(R.drawable.blue_btn_bg_slight_round));
            submitButton.setTextColor(getColor(R.color.text_color_white));
        } else {
            // Failing input makes the button unclickable and restyles it with the unselected
            // background and text colour.
            submitButton.setClickable(false);
            submitButton.setBackground(getDrawable(R.drawable.bg_unselected_slight_round));
            submitButton.setTextColor(getColor(R.color.button_text_color));
        }
    }

    private void initViews() {
        confirmPwdLayout = findViewById(R.id.text_layout_confirm_pwd);
        submitButton = findViewById(R.id.btn_submit);
        currentPwdEditText = findViewById(R.id.current_pwd_editText);
        newPwdEditText = findViewById(R.id.new_pwd_edittext);
        confirmPwdEditText = findViewById(R.id.confirm_new_pwd_editText);
        closeButton = findViewById(R.id.close_btn);

        // The button starts disabled. updateSubmitButton turns it on once all three fields hold
        // valid input.
        submitButton.setEnabled(false);
        setupForgotPasswordLink();

        // The fields start with no clear icons; onResume clears them again each time the screen
        // comes back to the front.
        clearCompoundDrawables();
    }

    private void clearCompoundDrawables() {
        currentPwdEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        newPwdEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        confirmPwdEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * When a field loses focus, its clear icon is hidden. The new and confirm listeners also drop
     * any error on both of those fields, so a mismatch error set on submit disappears once the
     * user leaves either field. The focus flag parameter is ignored, and hasFocus is read from the
     * field instead.
     */
    private void setFocusChangeListeners() {
        currentPwdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!currentPwdEditText.hasFocus()) {
                    currentPwdEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });

        newPwdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!newPwdEditText.hasFocus()) {
                    newPwdEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (newPwdEditText.getError() != null) {
                        newPwdEditText.setError(null);
                    }
                    if (confirmPwdEditText.getError() != null) {
                        confirmPwdEditText.setError(null);
                    }
                }
            }
        });

        confirmPwdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!confirmPwdEditText.hasFocus()) {
                    confirmPwdEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (newPwdEditText.getError() != null) {
                        newPwdEditText.setError(null);
                    }
                    if (confirmPwdEditText.getError() != null) {
                        confirmPwdEditText.setError(null);
                    }
                }
            }
        });
    }

    /**
     * The link stores a preference flag before opening ForgotPasswordActivity and then finishes
     * this screen, so pressing back there does not return here.
     */
    private void setupForgotPasswordLink() {
        TextView textView = findViewById(R.id.btn_forgot_password);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangePasswordActivity.this, ForgotPasswordActivity.class);
                KeyPrefStore.putBoolean(ChangePasswordActivity.this, "user_coming_from_change_password", true);  // use this flag to check if the user entered from 'change password' flow
                startActivity(intent);
                ChangePasswordActivity.this.finish();
            }
        });
    }

    /**
     * Shows a progress indicator, then reads the ID token data and session data from the HaloSDK
     * singleton and passes the trimmed current and new passwords to fnChangePass. The listener is
     * not assumed to run on the main thread, so all UI work in the result is posted with
     * runOnUiThread.
     */
    private void submitPasswordChange() {
        showProgress(getString(R.string.text_updating));
        FNAuthIDTokenData fnIdData = HaloSDK.getInstance().getFNIDTokenData();
        FNSessionData sessionData = HaloSDK.getInstance().getFNSessionData();

        HaloSDK.getInstance().fnChangePass(currentPwdEditText.getText().toString().trim(), newPwdEditText.getText().toString().trim(), fnIdData.getSub(), fnIdData.getUser_group(), sessionData.getAccessToken(), new HaloResultListener() {
            // Called directly by onComplete, which casts its argument to HaloResult<String> and
            // forwards it here.
            public void onResult(HaloResult<String> stringHaloResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // This branch covers a null result, or a result with neither an error code
                        // nor a message. In it, only a result string equal to "success" (any case)
                        // counts as success.
                        if (stringHaloResult == null || (stringHaloResult.getErrorCode() == null && stringHaloResult.getErrorMessage() == null)) {
                            if (stringHaloResult != null && "success".equalsIgnoreCase(stringHaloResult.getResult())) {
                                // On success the stored warning flags are reset first, and then
                                // the success screen opens with a FROM extra naming this flow.
                                Intent intent = new Intent(ChangePasswordActivity.this, ChangePasswordSuccessActivity.class);
                                clearPasswordWarnings();
                                intent.putExtra("FROM", "CHANGE_PASWORD");
                                // CLEAR_TOP closes any activities above an existing
                                // ChangePasswordSuccessActivity in the back stack, and this
                                // activity is also finished so back cannot return to the form.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                ChangePasswordActivity.this.finish();
                            } else {
                                if (stringHaloResult != null && stringHaloResult.getErrorCode() != null && (!stringHaloResult.getErrorCode().isEmpty() & stringHaloResult.getErrorMessage() != null) && !stringHaloResult.getErrorMessage().isEmpty()) {
                                    new ErrorPresenter(ChangePasswordActivity.this).onErrorResponse(stringHaloResult.getErrorCode(), stringHaloResult.getErrorMessage());
                                } else {
                                    // A null result, or a result without errors whose string is
                                    // not "success", ends here with the generic system-unavailable
                                    // text and the title "Failed".
                                    showErrorAlert(getString(R.string.system_unavailable_description), "Failed");
                                }
                            }
                        } else if (stringHaloResult.getErrorMessage() != null && (stringHaloResult.getErrorMessage().contains("<html") || stringHaloResult.getErrorMessage().contains("html>"))) {
                            // An error message containing an HTML tag fragment means an HTML page
                            // came back instead of a message, so the generic text is shown with
                            // the error code as the title rather than displaying the raw markup.
                            showErrorAlert(getString(R.string.system_unavailable_description), stringHaloResult.getErrorCode());
                        } else {
                            // Any other error passes its code and message unchanged to
                            // ErrorPresenter.
                            new ErrorPresenter(ChangePasswordActivity.this).onErrorResponse(stringHaloResult.getErrorCode(), stringHaloResult.getErrorMessage());
                        }
                    }
                });
            }

            @Override
            public void onComplete(Object o) {
                onResult((HaloResult<String>) o);
            }
        });
    }

    /**
     * Always clears PASS_WARNING. If the combined PIN_PASS_WARNING flag is set, it is cleared and
     * PIN_WARNING is set instead, so only the PIN warning remains after a password change.
     * Preference errors are logged and swallowed so navigation to the success screen still
     * proceeds.
     */
    private void clearPasswordWarnings() {
        try {
            KeyPrefStore.putBoolean(ChangePasswordActivity.this, "PASS_WARNING", false);

            boolean pin_pass_warning_flag = KeyPrefStore.getBoolean2(ChangePasswordActivity.this, "PIN_PASS_WARNING");
            if (Boolean.valueOf(pin_pass_warning_flag)) {
                KeyPrefStore.putBoolean(ChangePasswordActivity.this, "PIN_PASS_WARNING", false);
                KeyPrefStore.putBoolean(ChangePasswordActivity.this, "PIN_WARNING", true);
            }
        } catch (Exception e) {
            Logger2.log(">>>>>>>>>Exception: " + e.getMessage());
        }
    }

    @Override
    public void onRedirect(Context context, String url, String error_code, String error_message) {
        // Both values are percent-encoded with Uri.encode before being appended as a query string.
        // For example, base BASE with code "A 1" and message "x&y" becomes
        // BASE?error_code=A%201&error_message=x%26y.
        String redirectUri = url + "?error_code=" + Uri.encode(error_code) + "&error_message=" + Uri.encode(error_message);
        // The stored third-party URL is blanked before leaving.
        KeyPrefStore.putString(context, "SSO_3RD_PARTY_URL", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUri));
        // The view intent starts in a new, cleared task, and finishAndRemoveTask then removes this
        // activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        finishAndRemoveTask();
    }

    @Override
    public void showDialog(String title, String message, String positiveText, String negativeText, String errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorCodeDialogFragment errorCodeDialogFragment = ErrorCodeDialogFragment.newInstance(title, message, positiveText, negativeText, errorCode);
                FragmentManager fragmentManager = getSupportFragmentManager();

                errorCodeDialogFragment.setCancelable(false);
                errorCodeDialogFragment.show(fragmentManager, "tag");
            }
        });
    }

    /**
     * Any single character counts as non-empty; null and "" do not.
     */
    public boolean isNotEmpty(String str) {
        return (str != null && str.length() > 0);
    }

    /**
     * Counts chars only: "1234567" fails and "12345678" passes. Whitespace cannot be typed because
     * of the input filter.
     */
    public boolean hasMinimumLength(String str) {
        return (str != null && str.length() >= 8);
    }

    /**
     * Each setText("") fires that field's watcher, which removes the clear icon and re-runs
     * updateSubmitButton. Focus then returns to the current-password field.
     */
    public void clearPasswordFields() {
        currentPwdEditText.setText("");
        newPwdEditText.setText("");
        confirmPwdEditText.setText("");
        currentPwdEditText.requestFocus();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks its views up by id.
        setContentView(R.layout.activity_change_password);

        initViews();
        // Focus listeners reference the fields, so they are attached only after initViews has
        // bound them.
        setFocusChangeListeners();

        // onTextChanged re-checks the button on every edit. afterTextChanged shows the clear icon
        // when there is text, hides it when the field is empty, and drops any errors on the new
        // and confirm fields.
        confirmPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (confirmPwdEditText.getText().length() > 0) {
                    confirmPwdEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_text_24, 0);
                    addClearTextTouchListener(confirmPwdEditText);
                }

                if (confirmPwdEditText.getText().length() <= 0) confirmPwdEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                if (newPwdEditText.getError() != null) newPwdEditText.setError(null);
                if (confirmPwdEditText.getError() != null) confirmPwdEditText.setError(null);
            }
        });

        // Mirrors the confirm watcher, so editing either the new or the confirm field clears a
        // mismatch error on both.
        newPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPwdEditText.getText().length() > 0) {
                    newPwdEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_text_24, 0);
                    addClearTextTouchListener(newPwdEditText);
                }
                if (newPwdEditText.getText().length() <= 0) newPwdEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                if (newPwdEditText.getError() != null) newPwdEditText.setError(null);
                if (confirmPwdEditText.getError() != null) confirmPwdEditText.setError(null);
            }
        });

        // Unlike the other two, this watcher does not clear any error markers.
        currentPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (currentPwdEditText.getText().length() > 0) {
                    currentPwdEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_text_24, 0);
                    addClearTextTouchListener(currentPwdEditText);
                }

                if (currentPwdEditText.getText().length() <= 0) currentPwdEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        });

        // Rejects any input that contains whitespace
        InputFilter filter = new InputFilter() {
            // Returning "" drops the whole inserted chunk if any char in it is whitespace, while
            // null accepts the input unchanged. Pasting "ab c" inserts nothing, but typing "abc"
            // goes through.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        // setFilters replaces the field's whole filter array with this single filter.
        currentPwdEditText.setFilters(new InputFilter[]{filter});
        newPwdEditText.setFilters(new InputFilter[]{filter});
        confirmPwdEditText.setFilters(new InputFilter[]{filter});

        // Suppress the text selection menu (copy/paste) on the password fields
        currentPwdEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            // Returning false stops the action mode from starting, so selecting text shows no
            // copy, cut or paste toolbar.
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        newPwdEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        confirmPwdEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(submitButton);
                // The raw texts are compared, not trimmed ones. Because whitespace is filtered out
                // on input, this matches comparing the values that are later sent.
                if (newPwdEditText.getText().toString().equals(confirmPwdEditText.getText().toString())) {
                    submitPasswordChange();
                } else {
                    // On mismatch, the error is set on the confirm field, announced for screen
                    // readers, and focus moves there; the next edit or focus loss on new or
                    // confirm removes it.
                    confirmPwdEditText.setError(getString(R.string.change_pw_no_match_error));
                    confirmPwdEditText.announceForAccessibility(getString(R.string.change_pw_no_match_error_desc));
                    confirmPwdEditText.requestFocus();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without submitting, just as back does.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // The title is set before super.onResume, and the clear icons are removed afterwards, so a
        // resumed screen shows none even if its fields still hold text.
        setTitle(getResources().getString(R.string.change_password_heading_title));
        super.onResume();
        clearCompoundDrawables();
    }
}
