/*
 * Shows the screen that follows a forgot-password request: the masked username plus instruction
 * text with fixed ranges set in bold. Continue passes the USERNAME extra on to
 * TemproraryForgotPasswordActivity. Resend calls HaloSDK.fnForgotPassVerify with the USERNAME and
 * LASTNAME extras, showing a progress dialog and locking orientation until the result is handled
 * on the UI thread. Cancel goes to LoginActivity and the back arrow to ForgotPasswordActivity, and
 * both finish this screen. Error results go to a generic alert dialog or to ErrorPresenter, and
 * the activity also implements the dialog and redirect callbacks.
 */
package com.att.cso.fn.MKapp.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

public class TemporaryPinSendActivity extends AppCompatActivity implements Callbacks.DialogCallback, Callbacks.RedirectCallback {

    private Button cancelButton, continueButton, resendPinButton;
    private ImageView backArrowImage;
    private TextView emailText;
    /**
     * Created once in initViews and shared by showProgress, hideProgress and onDestroy, so
     * initViews must run before any of them.
     */
    private ProgressDialog progressDialog;


    private void initViews() {
        continueButton = findViewById(R.id.temprorary_password_continue);
        backArrowImage = findViewById(R.id.backarrow);
        resendPinButton = findViewById(R.id.resend_pin_bt);
        cancelButton = findViewById(R.id.cancel);
        emailText = findViewById(R.id.temproray_password_email);
        // Only a non-empty USERNAME extra replaces the layout's text, and it is shown through
        // AppUtils.maskUsername rather than as given.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("USERNAME"))) {
            emailText.setText(AppUtils.maskUsername(getIntent().getStringExtra("USERNAME")));
        }
        progressDialog = new ProgressDialog(this);

        styleMessageText();
    }

    /**
     * Bold ranges are character offsets into the string resources, so any change to their wording
     * needs matching offsets here. When the layout has no third text view, both messages are
     * joined into the second view.
     */
    private void styleMessageText() {
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        TextView msgTextView3 = findViewById(R.id.temproray_password_text3);
        if (msgTextView3 != null) {
            String secondMessage = getResources().getString(R.string.temprorary_pass_text_2);
            Spannable styledSecondMessage = new SpannableString(secondMessage);
            // Bolds characters 35 through 46 of the second message, because the end index 47 is
            // exclusive.
            styledSecondMessage.setSpan(boldStyle, 35, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgTextView3.setText(styledSecondMessage);
        }
        TextView msgTextView2 = findViewById(R.id.temproray_password_text2);
        // The branch is picked by whether the third text view exists, so the else branch runs only
        // when msgTextView3 is null.
        if (msgTextView3 != null) {
            String firstMessage = getResources().getString(R.string.temprorary_pass_text_1);
            Spannable styledFirstMessage = new SpannableString(firstMessage);
            // Bolds characters 33 through 41 of the first message.
            styledFirstMessage.setSpan(boldStyle, 33, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgTextView2.setText(styledFirstMessage);
        } else {
            //Point 3 is not shown in the UI, so strings 2 and 3 are concatenated.
            StyleSpan boldStyle2 = new StyleSpan(Typeface.BOLD);
            String firstMessage = getResources().getString(R.string.temprorary_pass_text_1);
            String secondMessage = getResources().getString(R.string.temprorary_pass_text_2);

            // A builder is used so the second message can be appended while the span already set
            // on the first message keeps its place.
            SpannableStringBuilder firstString = new SpannableStringBuilder(firstMessage);
            firstString.setSpan(boldStyle2, 33, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            firstString.append(secondMessage);
            // Offsets are shifted past the first message so the span falls inside the appended
            // text. For example, with a first message of 50 chars and a second of 90, the total is
            // 140, the start is 140-90+36 = 86 (offset 36 of the second message) and the end is
            // 140-43 = 97 (offset 47).
            firstString.setSpan(boldStyle, firstString.length() - (secondMessage.length()) + 36, firstString.length() - 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            msgTextView2.setText(firstString);
        }

    }

    private void setClickListeners() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only USERNAME is forwarded, and LASTNAME is not passed on.
                startActivity(new Intent(TemporaryPinSendActivity.this, TemproraryForgotPasswordActivity.class).putExtra("USERNAME", getIntent().getStringExtra("USERNAME")));
            }
        });
        resendPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                hideKeyboard(TemporaryPinSendActivity.this.resendPinButton);
                // Locking keeps a rotation from recreating the activity while the request is
                // pending. It is released in the result handler on every outcome.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                HaloSDK.getInstance().fnForgotPassVerify(getIntent().getStringExtra("USERNAME"),
                        getIntent().getStringExtra("LASTNAME"), new HaloResultListener() {
                    public void handleResult(final HaloResult<String> result) {
                        // All handling is posted with runOnUiThread because it touches the dialog,
                        // toasts and orientation.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                if (result.isError()) {
                                    // Error messages containing an HTML tag fragment get the
                                    // generic system-unavailable text instead of raw markup. Other
                                    // errors go to ErrorPresenter with their code and message.
                                    if (result.getErrorMessage().contains("<html") || result.getErrorMessage().contains("html>")) {
                                        showErrorDialog(getString(R.string.system_unavailable_description), result.getErrorCode());
                                    } else {
                                        new ErrorPresenter(TemporaryPinSendActivity.this).onErrorResponse(result.getErrorCode(), result.getErrorMessage());
                                    }
                                } else {
                                    // Only the exact result "success" shows a toast. Any other
                                    // non-error result leaves the screen without a message.
                                    if (result.getResult().equals("success")) {
                                        Toast.makeText(TemporaryPinSendActivity.this, getString(R.string.pin_sent_success), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Runs after both the error and success branches, so the
                                // orientation lock from the click is always undone.
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                            }
                        });
                    }

                    @Override
                    public void onComplete(Object o) {
                        // Casts the raw result and reuses handleResult, so both entry points
                        // behave the same.
                        handleResult((HaloResult) o);
                    }
                });
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel abandons the flow for login and finishes so this screen is not left on
                // the back stack.
                Intent intent = new Intent(TemporaryPinSendActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        backArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TemporaryPinSendActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Not cancelable, so only hideProgress or onDestroy can close it while the request is pending.
     */
    private void showProgress() {
        progressDialog.setMessage(getString(R.string.verifying));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgress() {
        progressDialog.dismiss();
    }


    /**
     * Opens the given url in the browser with the error details appended and closes this task.
     */
    @Override
    public void onRedirect(Context context, String url, String errorCode, String errorMessage) {
        // Appends the code and message as a query string, which assumes the url has none yet. For
        // example, an errorCode of "A B" becomes error_code=A%20B.
        final String redirectString = url + "?" + "error_code=" + Uri.encode(errorCode) + "&" + "error_message=" + Uri.encode(errorMessage);
        // Clears the stored SSO_3RD_PARTY_URL to an empty string before leaving.
        KeyPrefStore.putString(context, "SSO_3RD_PARTY_URL", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectString));
        // NEW_TASK is needed because the given context may not be an activity, and CLEAR_TASK
        // drops the existing task's activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        finishAndRemoveTask();
    }

    protected void hideKeyboard(final View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the view's window token, so any view attached to this window works. Flag 0 hides
        // the keyboard unconditionally.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    protected void showErrorDialog(final String msg, final String errorcode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorScreenDialogFragment dialogFragment =
                        ErrorScreenDialogFragment.newInstance(R.string.alert,
                                msg,
                                R.string.dialog_login_alert__ok);


                // Shares the tag "tag" with showDialog.
                dialogFragment.show(getSupportFragmentManager(), "tag");
                // Records in preferences that an error was shown, after the dialog is queued.
                KeyPrefStore.putBoolean(TemporaryPinSendActivity.this, "error", true);

            }
        });
    }

    @Override
    public void showDialog(final String title, final String message, final String positiveText, final String negativeText, final String errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorCodeDialogFragment dialogFragment = ErrorCodeDialogFragment.newInstance(title, message, positiveText, negativeText, errorCode);
                FragmentManager fm = getSupportFragmentManager();
                // Not cancelable, so the user must pick one of the dialog's buttons.
                dialogFragment.setCancelable(false);
                dialogFragment.show(fm, "tag");
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporary_pin_send);
        // Views and the progress dialog must exist before a restored spinner can be shown.
        initViews();
        if (savedInstanceState != null) {
            // A true "spinner" flag in the saved state shows the progress dialog again after
            // recreation.
            if (savedInstanceState.getBoolean("spinner")) {
                showProgress();
            }
        }

        // Listeners are attached last because they use the fields set in initViews.
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        setTitle(getResources().getString(R.string.forgot_password));
        super.onResume();
    }


}
