/*
 * Collects a new PIN as the first of two entry steps. The text watcher makes the continue button
 * clickable and styled as active only while the field holds exactly eight characters. The click
 * handler then rejects an empty entry or one that AppUtils.hasRepeatingPattern flags. Otherwise it
 * saves the entry under the "new_pin" preference and opens PinVerificationActivity, which asks for
 * the PIN again. Back presses open an exit confirmation dialog instead of leaving the screen.
 */
package com.att.cso.fn.MKapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;

public class PinCreationScreen extends AuthenticatedBaseActivity {

  private EditText pinInput;
  private TextView confirmationText, confirmationHeader;
  private Button continueButton;
  /**
   * Set once in initViews from the launching intent.
   */
  private boolean hasIdToken;

  private void initViews() {

    confirmationText = findViewById(R.id.pin_confirmation);
    confirmationHeader = findViewById(R.id.pin_confirmation_header);

    continueButton = findViewById(R.id.btn_continue);

    hasIdToken = hasIdTokenExtra();
  }

  /**
   * True only when the launching intent has extras and those extras hold a non-null String under
   * "id_token". Bundle.getString also yields null when the key is present but holds a value that
   * is not a String.
   */
  private boolean hasIdTokenExtra() {

    if (getIntent().getExtras() != null) {

      return getIntent().getExtras().getString("id_token") != null;

    } else {

      return false;

    }

  }

  /**
   * Brings up the home screen, finishes this activity and then ends the whole process with
   * System.exit(0), so no code after the call runs.
   */
  public void exitApp() {

    Intent startMain = new Intent(Intent.ACTION_MAIN);
    startMain.addCategory(Intent.CATEGORY_HOME);
    startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(startMain);
    finish();

    System.exit(0);

  }

  @Override
  public void onBackPressed() {
    // Replaces the default back action, which would finish the activity, with a yes/no exit
    // confirmation dialog.
    ConfirmationDialog dialog = ConfirmationDialog.newInstance(R.string.exit_title, R.string.exit_confirmation, R.string.yes, R.string.no);
    dialog.show(getSupportFragmentManager(), "tag");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.pin_confirmation_screen);

    // Found before the listeners below are attached, because both of them read this field.
    pinInput = findViewById(R.id.pin_confirmation_et);

    initViews();

    continueButton.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The button's clickability follows text changes only, so this handler checks for an
          // empty field itself.
          if (pinInput.getText().toString().length() == 0) {
            pinInput.setError(getResources().getString(R.string.pin_length_error));
            pinInput.announceForAccessibility(getResources().getString(R.string.pin_length_error_desc));
          } else if (AppUtils.hasRepeatingPattern(pinInput.getText().toString())) {
            pinInput.setError(getResources().getString(R.string.sequence_error));
            pinInput.announceForAccessibility(getResources().getString(R.string.sequence_error_desc));
          } else {
            // Saved for PinVerificationActivity, which compares its own entry against this value.
            KeyPrefStore.putString(PinCreationScreen.this, "new_pin", pinInput.getText().toString());
            Intent intent = new Intent(PinCreationScreen.this, PinVerificationActivity.class).putExtra("id_token", hasIdTokenExtra());
            startActivity(intent);
            // Returning here skips the requestFocus below, which serves only the two error cases.
            return;
          }
          pinInput.requestFocus();
        }
      }
    );

    pinInput.addTextChangedListener(
      new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Exactly eight characters activate the button, and any other length, shorter or longer,
          // deactivates it. Example: typing the eighth character makes it clickable and hides the
          // keyboard, and deleting one back to seven makes it unclickable again.
          if (s.length() == 8) {
            continueButton.setTextColor(ContextCompat.getColor(PinCreationScreen.this,R.color.background_color));
            continueButton.setClickable(true);
            continueButton.setBackground(getDrawable(R.drawable.button_background));
            hideKeyboard(pinInput);
          } else {
            continueButton.setClickable(false);
            continueButton.setBackground(getDrawable(R.drawable.bg_unselected));
            continueButton.setTextColor(ContextCompat.getColor(PinCreationScreen.this, R.color.button_text_color));
          }
        }

        @Override
        public void afterTextChanged(Editable s) {}

      });
  }

  @Override
  protected void onResume() {
    // The title is set before super.onResume, on every return to the screen.
    setTitle(getResources().getString(R.string.pin_creation_screen));
    super.onResume();
  }
}
