/*
 * Second step of PIN setup: the user re-enters the PIN and the click handler decides the outcome.
 * If the SDK already holds a PIN for the signed-in user's AAID, the entry must match it, and a
 * match opens BiometricEnrollmentActivity. Otherwise the entry must equal the "new_pin" value
 * saved by PinCreationScreen. The device IMEI is then read and, if present, sent with the PIN to
 * HaloSDK.fnCreatePinUserRegistration while a loading dialog shows. On success the PIN is stored
 * locally and ChangePasswordSuccessActivity opens; errors go to an alert or to ErrorPresenter.
 */
package com.att.cso.fn.MKapp.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricEnrollmentActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNCreatePinUserReg;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

public class PinVerificationActivity extends AuthenticatedBaseActivity implements Callbacks.DialogCallback, Callbacks.RedirectCallback {

  private EditText pinInput;
  private Button continueButton;
  /**
   * Created once in onCreate. showLoadingDialog and hideLoadingDialog reuse this same instance,
   * and onDestroy dismisses it.
   */
  private ProgressDialog progressDialog;
  private TextView headerText;

  /**
   * Shows the loading dialog. The user can cancel it with back. It is paired with
   * hideLoadingDialog, which dismisses it.
   */
  private void showLoadingDialog() {
    progressDialog.setMessage(getString(R.string.loading));
    progressDialog.setIndeterminate(false);
    progressDialog.setCancelable(true);
    progressDialog.show();
  }

  /**
   * Called on each exit from the registration path: directly when no IMEI is found, and first
   * thing in the registration callback.
   */
  private void hideLoadingDialog() {

    progressDialog.dismiss();

  }

  /**
   * Appends the error as query parameters to targetSystem, clears the stored "SSO_3RD_PARTY_URL"
   * and opens the result in a new task before removing this one. Example: target "T", code "E1",
   * message "bad" gives "T?error_code=E1&error_message=bad". The values are URL-encoded.
   */
  @Override
  public void onRedirect(Context mContext, String targetSystem, String errorCode, String errorMessage) {
    String uriFull = targetSystem + "?error_code=" + Uri.encode(errorCode) + "&error_message=" + Uri.encode(errorMessage);

    KeyPrefStore.putString(mContext, "SSO_3RD_PARTY_URL", "");

    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriFull));
    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
      | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    mContext.startActivity(browserIntent);
    finishAndRemoveTask();
  }

  /**
   * Shows a non-cancelable error dialog on the UI thread.
   */
  @Override
  public void showDialog(final String screenTitle, final String screenMessage, final String positiveButtonText, final String negativeButtonText, final String errorType) {
    // Dialog fragments are shown from the main thread, so the work is posted with runOnUiThread
    // and callers need not be on it.
    runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                ErrorCodeDialogFragment errorCodeDialogFragment = ErrorCodeDialogFragment.newInstance(screenTitle,screenMessage,positiveButtonText,negativeButtonText,errorType);
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Back presses and outside taps do not close it; only the dialog's own buttons
                // can.
                errorCodeDialogFragment.setCancelable(false);
                errorCodeDialogFragment.show(fragmentManager, "tag");
              }
            }
    );
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.pin_confirmation_screen);

    this.progressDialog = new ProgressDialog(this);

    pinInput = findViewById(R.id.pin_confirmation_et);

    continueButton = findViewById(R.id.btn_continue);

    headerText = findViewById(R.id.textViewHeader);

    TextView confirmationText = findViewById(R.id.pin_confirmation_header);

    headerText.setText(R.string.confirm_pin_header_title);

    confirmationText.setText(getResources().getString(R.string.pin_confirmation_body));

    // The button starts disabled and unclickable. Only the text watcher below enables it, and only
    // at eight characters.
    continueButton.setEnabled(false);
    continueButton.setClickable(false);
    continueButton.setBackground(getDrawable(R.drawable.bg_unselected));
    continueButton.setTextColor(ContextCompat.getColor(PinVerificationActivity.this,R.color.button_text_color));

    continueButton.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          final String typedPin = pinInput.getText().toString();
          // The entry is trimmed before the check, so eight spaces count as empty and get the
          // length error.
          if (typedPin.trim().length() == 0) {
            pinInput.setError(getResources().getString(R.string.pin_length_error));
            pinInput.announceForAccessibility(getResources().getString(R.string.pin_length_error_desc));
          } else if (AppUtils.hasRepeatingPattern(typedPin)) {
            pinInput.setError(getResources().getString(R.string.sequence_error));
            pinInput.announceForAccessibility(getResources().getString(R.string.sequence_error_desc));
          } else if (HaloSDK.getInstance().doesPINExistForUserKey(HaloSDK.getInstance().getFNIDTokenData().getAaid())) {
            if (HaloSDK.getInstance().doesPINMatchForUserKey(typedPin)) {
              Intent intent = new Intent(PinVerificationActivity.this, BiometricEnrollmentActivity.class);
              startActivity(intent);
              return;
            }
            // Reached only when the stored PIN does not match; control falls through to
            // requestFocus.
            pinInput.setError(getString(R.string.pin_mismatched));
            pinInput.announceForAccessibility(getString(R.string.pin_mismatched));
          } else if (typedPin.equals(KeyPrefStore.getString2(PinVerificationActivity.this, "new_pin"))) {

            // Shown before the IMEI lookup; each branch below hides it again.
            showLoadingDialog();
            String imei = AppUtils.getDeviceImei(PinVerificationActivity.this);

            // Without an IMEI no registration is attempted, and the user goes to
            // NoSimScreenActivity instead.
            if (imei.equals("") || imei.isEmpty()) {

              hideLoadingDialog();
              Intent intent = new Intent(PinVerificationActivity.this, NoSimScreenActivity.class);
              startActivity(intent);
            } else {

              HaloSDK.getInstance().fnCreatePinUserRegistration(typedPin, imei, new HaloResultListener<HaloResult<FNCreatePinUserReg>>() {
                @Override
                public void onComplete(final HaloResult<FNCreatePinUserReg> result) {

                  // All dialog and view work from the callback is posted to the main thread with
                  // runOnUiThread.
                  runOnUiThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        hideLoadingDialog();

                        Logger2.log("Pin Creation onComplete ===>  ");

                        // A null result only hides the loading dialog, and nothing else is shown.
                        if (result != null) {
                          if (result.isError()) {
                            Logger2.log("Pin Creation Failed ===> Error Code " + result.getErrorCode());
                            Logger2.log("Pin Creation Failed ===> Error Message" + result.getErrorMessage());

                            // An error result with neither a code nor a message shows nothing to
                            // the user.
                            if (result.getErrorCode() != null || result.getErrorMessage() != null) {
                              // A message containing "<html" or "html>" is treated as a web page
                              // rather than a service error. The generic system-unavailable text
                              // is shown with the error code instead of the raw body.
                              if (result.getErrorMessage() != null && (result.getErrorMessage().contains("<html") || result.getErrorMessage().contains("html>"))) {

                                showErrorAlert(getString(R.string.system_unavailable_description),result.getErrorCode());

                              } else {

                                final ErrorPresenter err = new ErrorPresenter(PinVerificationActivity.this);
                                err.onErrorResponse(result.getErrorCode(), result.getErrorMessage());

                              }
                            }
                          } else {

                            // Stores the PIN and the server's mkid GUID as one "PIN,GUID" string
                            // under the user's AAID. Example: PIN "12345678" and GUID "g1" store
                            // "12345678,g1". The PIN is the one sent with the registration request.
                            HaloSDK.getInstance().setupPINForNewUser(HaloSDK.getInstance().getFNIDTokenData().getAaid(),(typedPin + "," + result.getResult().getMkid_guid()));

                            // This activity is not finished here, so it stays beneath the success
                            // screen.
                            Intent intent = new Intent(PinVerificationActivity.this, ChangePasswordSuccessActivity.class).putExtra("FROM", "CREATE_PIN");
                            startActivity(intent);

                          }
                        }
                      }
                    });
                }
              });
            }
            // Returns so that the requestFocus below runs only after an error message.
            return;
          } else {
            // The entry differs from the saved "new_pin" value.
            pinInput.setError(getString(R.string.pin_mismatched));
            pinInput.announceForAccessibility(getString(R.string.pin_mismatched));
          }
          pinInput.requestFocus();
        }
      });

    pinInput.addTextChangedListener(
      new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Same eight-character rule as the creation screen, but here the button is also enabled
          // and disabled, not only made clickable.
          if (s.length() == 8) {
            continueButton.setTextColor(ContextCompat.getColor(PinVerificationActivity.this,R.color.background_color));
            continueButton.setEnabled(true);
            continueButton.setClickable(true);
            continueButton.setBackground(getDrawable(R.drawable.button_background));
            hideKeyboard(pinInput);
          } else {
            continueButton.setEnabled(false);
            continueButton.setClickable(false);
            continueButton.setBackground(getDrawable(R.drawable.bg_unselected));
            continueButton.setTextColor(ContextCompat.getColor(PinVerificationActivity.this,R.color.button_text_color));
          }
        }

        @Override
        public void afterTextChanged(Editable s) {}

      });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissed here so the dialog's window does not outlive the activity if it is destroyed while
    // loading.
    if (this.progressDialog !=null) {
      this.progressDialog.dismiss();
    }
  }

  @Override
  protected void onResume() {
    setTitle(getResources().getString(R.string.confirm_pin_header_title));
    super.onResume();
  }
}
