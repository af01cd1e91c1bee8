/*
 * Settings screen with a switch that turns biometric sign-in on or off, gated by a biometric
 * prompt and then a PIN. Tapping the switch on starts a biometric prompt, either the custom one
 * after a device check or the key manager's setup and prompt; success opens a PIN dialog. Tapping
 * it off opens the PIN dialog directly. A PIN of eight characters goes to
 * BiometricLoginPresenterImpl, which is given this activity as its view. The saved switch_state
 * preference is what the switch is reset to on create, on restart and when a choice dialog
 * appears; saveBioSwitchState writes it after enrollment.
 */
package com.att.cso.fn.MKapp.ui.biometriclogin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.ui.ErrorCodeDialogFragment;
import com.att.cso.fn.MKapp.ui.HomeScreenActivity;
import com.att.cso.fn.MKapp.ui.LoginActivity;
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;
import com.att.cso.fn.MKapp.ui.biometriclogin.custombio.BiometricCallback;
import com.att.cso.fn.MKapp.ui.biometriclogin.custombio.BiometricCipherHelper;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.halox.common.core.BiometricResponseListener;
import com.att.halox.plugin.utils.LogUtil;

public class BiometricOnOffActivity extends AuthenticatedBaseActivity implements BiometricContract.BiometricView, AuthContract.AuthSuccessListener {

    /**
     * Bundle key under which onSaveInstanceState stores dialogShowing.
     */
    private static String showDialogKey = "showDialog";
    private BiometricResponseListener responseListener;
    private BiometricKeyManager keyManager;
    private Switch biometricSwitch;
    private TextView descriptionText;
    private TextView typeText;
    private String biometricType = "";
    private ProgressDialog progressDialog;
    private Button closeButton;
    /**
     * True from the moment showSessionDialog is called until its button is tapped.
     */
    private boolean dialogShowing = false;
    private String logTag = "BiometricOnOffActivity";

    /**
     * Maps prompt outcomes for the key manager path: an error unchecks the switch, a biometric
     * that does not match disables it, and success opens the PIN dialog.
     */
    private void initResponseListener(){
        responseListener = new BiometricResponseListener() {
            @Override
            public void onBioAuthenticationErrorFailed(int errorCode, CharSequence errString) {
                LogUtil.e(logTag, "Error: onBioAuthenticationErrorFailed: " + errString);
                uncheckSwitch();
            }

            @Override
            public void onBioAuthenticationFailed() {
                LogUtil.e(logTag, "failed: onBioAuthenticationFailed: could not match biometric");
                LogUtil.e("AUTH", "onAuthenticationFailed prompt");
                disableSwitch();
            }

            @Override
            public void onBioAuthenticationSucceeded(final BiometricPrompt.AuthenticationResult result) {
                LogUtil.e(logTag, "Success: onBioAuthenticationSucceeded: "+ result.toString());
                showPinModal();
            }
        };
    }


    /**
     * Must run before setupSwitchListeners, which attaches to the switch found here.
     */
    private void initViews() {
        progressDialog = new ProgressDialog(this);
        biometricSwitch = findViewById(R.id.turn_on_biometric);
        typeText = findViewById(R.id.type_of_biometric);
        closeButton = findViewById(R.id.close_bio_setting);
        descriptionText = findViewById(R.id.bio_description);
        // With no biometric feature the label is empty, so the description starts with is used in
        // place of your PIN.
        biometricType = getBiometricTypeLabel();
        typeText.setText(biometricType);
        String description = biometricType + " is used in place of your PIN. To turn " + biometricType +" on or off, tap the switch at the top of this page.";
        descriptionText.setText(description);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeActivityIntent = new Intent(BiometricOnOffActivity.this, HomeScreenActivity.class);
                // CLEAR_TOP clears the activities above an existing home screen in the back stack,
                // and finish removes this screen.
                homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeActivityIntent);
                finish();
            }
        });

        // Opens the PIN dialog at once only when the SHOW_MODAL extra is exactly the string true;
        // any other value, or no extra, shows the normal screen.
        if(getIntent().getExtras() != null && getIntent().getStringExtra("SHOW_MODAL")!=null && getIntent().getStringExtra("SHOW_MODAL").equals("true")){
            showPinModal();
        }
    }

    private void setupSwitchListeners() {
        // Swallow drags so the switch only changes on a tap
        biometricSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getActionMasked() ==  MotionEvent.ACTION_MOVE;
            }
        });

        // Runs after the tap has toggled the switch, so isChecked is the position the user asked
        // for. On starts a biometric prompt; off goes straight to the PIN dialog.
        biometricSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(biometricSwitch.isChecked()){
                    if (AppUtils.isSamsungS10eOreo()) {
                        Log.d(logTag, "General Bio Popup --> Specific Biometric Popup for S10e OS v9");
                        showCustomBioPrompt();
                    } else {
                        Log.d(logTag, "FirstNet Bio Popup");
                        // A new manager per tap; startSetupTask builds a fresh key off the main
                        // thread and then shows the prompt.
                        keyManager = new BiometricKeyManager(BiometricOnOffActivity.this, responseListener);
                        keyManager.startSetupTask();
                    }
                }else{
                    showPinModal();
                }
            }
        });
    }

    /**
     * Gives the same outcomes as the response listener through the custom helper. The key and then
     * the cipher are prepared before authenticate. Success opens the PIN dialog, a mismatch
     * disables the switch and an error unchecks it.
     */
    private void showCustomBioPrompt(){
        BiometricCipherHelper cipherHelper = AppUtils.buildCustomBioPrompt(BiometricOnOffActivity.this);
        cipherHelper.recreateKey();
        cipherHelper.initCipher();
        cipherHelper.authenticate(new BiometricCallback() {
            @Override
            public void onSucceeded() {
                LogUtil.e(logTag, "Success: onBioAuthenticationSucceeded: ");
                showPinModal();
            }

            @Override
            public void onFailed() {
                LogUtil.e(logTag, "failed: onBioAuthenticationFailed: could not match biometric");
                LogUtil.e("AUTH", "onAuthenticationFailed prompt");
                disableSwitch();
            }

            @Override
            public void onError(int errorCode, CharSequence errString) {
                LogUtil.e(logTag, "Error: onBioAuthenticationErrorFailed: " + errString);
                uncheckSwitch();
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, and it is created with the key
     * biometric_switch_pin_modal. With biometricType Irises, the text reads To enable Irises,
     * enter your PIN.
     */
    private void showPinModal() {
        String description = "To enable " + biometricType + ", enter your PIN.";
        ErrorCodeDialogFragment errorCodeDialogFragment = ErrorCodeDialogFragment.newInstance(loadString(R.string.enter_pin), description, loadString(R.string.submit), loadString(R.string.cancel), "biometric_switch_pin_modal");
        FragmentManager fm = this.getSupportFragmentManager();
        errorCodeDialogFragment.setCancelable(false);
        errorCodeDialogFragment.show(fm, "tag");
    }

    /**
     * This reads the switch at call time. onEnrollmentComplete calls restoreSwitchState
     * first, so the position that call restores is the one saved.
     */
    private void saveBioSwitchState() {
        AppUtils.updateDeviceInfo(this);
        // Switch on: record enrollment, mark the change modal as not yet shown, and store the
        // primary user's details.
        if(biometricSwitch.isChecked()){
            KeyPrefStore.putBoolean(this, "is_bio_enrolled", true);
            // In both branches, the third-party enrollment flag changes only when hasThirdPartyUrl
            // is false.
            if(!AppUtils.hasThirdPartyUrl(this)){
                KeyPrefStore.putBoolean(this, "is_user_bio_enrolled_for_3rd_party", true);
            }
            KeyPrefStore.putBoolean(this, "switch_state", true);
            KeyPrefStore.putBoolean(this, "bio_change_modal_displayed", false);
            AppUtils.storePrimaryUserInfo(this);
        }else{
            KeyPrefStore.putBoolean(this, "is_bio_enrolled", false);
            if(!AppUtils.hasThirdPartyUrl(this)) {
                KeyPrefStore.putBoolean(this, "is_user_bio_enrolled_for_3rd_party", false);
            }
            KeyPrefStore.putBoolean(this, "switch_state", false);
        }
    }

    /**
     * Opens login in forgot-PIN mode for the current user, without the CLEAR_TOP flag or the
     * FORGOT_PIN_BIO_ON_OFF_SWITCH preference that startForgotPinFlow sets.
     */
    private void openLoginForForgotPin(){
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("from", "FORGOT_PIN");
        intent.putExtra("USER", AppUtils.identity(KeyPrefStore.getString2(this, "current_user")));
        startActivity(intent);
    }

    private String loadString(int id){
        return getResources().getString(id);
    }

    private void submitPin(String pin){
        // A new presenter per submission, given this activity as its view.
        BiometricLoginPresenterImpl modalPresenter = new BiometricLoginPresenterImpl(this);
        modalPresenter.onPinSubmitted(pin);
    }

    /**
     * Leaves the switch's checked position as it is; only taps are blocked.
     */
    public void disableSwitch() {
        biometricSwitch.setEnabled(false);
    }

    public void startForgotPinFlow() {
        // Stored before the login screen starts, marking the forgot-PIN request as coming from
        // this switch.
        KeyPrefStore.putBoolean(this, "FORGOT_PIN_BIO_ON_OFF_SWITCH", true);
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("from", "FORGOT_PIN");
        intent.putExtra("USER", AppUtils.identity(KeyPrefStore.getString2(this, "current_user")));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Only a non-null PIN of exactly eight characters is submitted; anything else, such as 1234 or
     * null, reopens the PIN dialog.
     */
    public void handlePinInput(String pin) {
        if(pin != null && pin.length() == 8){
            submitPin(pin);
        }else{
            showPinModal();
        }
    }

    @Override
    public void showAlert(String title, String message){

        // The OK handler is empty, so the button only closes the dialog.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_login_alert__ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    @Override
    public void showChoiceDialog(final String title, final String message, final String positiveBtn, final String negativeBtn, final String key) {

        // Posted to the UI thread so callers on other threads can use it. After the dialog is
        // shown, the switch is reset to its saved position.
        runOnUiThread(new Runnable() {
            public void run() {
                ErrorCodeDialogFragment errorCodeDialogFragment = ErrorCodeDialogFragment.newInstance(title, message, positiveBtn, negativeBtn, key);
                FragmentManager fm = getSupportFragmentManager();
                errorCodeDialogFragment.setCancelable(false);
                errorCodeDialogFragment.show(fm, "tag");
                restoreSwitchState();
            }
        });
    }

    @Override
    public void showSessionDialog(final String title, final String message){
        // Set on the calling thread before the dialog is posted, so onSaveInstanceState sees it
        // even before the dialog is up.
        dialogShowing = true;
        runOnUiThread(new Runnable() {
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(BiometricOnOffActivity.this);
                View dialogView = inflater.inflate(R.layout.dialog_layout, null);
                final AlertDialog dialog = new AlertDialog.Builder(BiometricOnOffActivity.this)
                        .setCancelable(false).create();
                dialog.setView(dialogView);
                ((TextView)dialogView.findViewById(R.id.textViewTitle)).setText(title);
                ((TextView)dialogView.findViewById(R.id.textView3)).setText(message);
                Button button = dialogView.findViewById(R.id.button);
                button.setText(getString(R.string.log_in));

                // The only way out, because the dialog is not cancelable: it clears dialogShowing
                // and opens login in forgot-PIN mode.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowing = false;
                        dialog.dismiss();
                        openLoginForForgotPin();
                    }
                });

                dialog.show();
            }
        });
    }

    @Override
    public void showMessage(String title, String message){
    }

    /**
     * Sets the switch from the saved switch_state. setChecked does not fire the click listener, so
     * this never starts a prompt or the PIN dialog.
     */
    public void restoreSwitchState(){
        if(KeyPrefStore.getBoolean2(this, "switch_state")){
            checkSwitch();
        }else{
            uncheckSwitch();
        }
    }

    /**
     * Checks fingerprint, then face, then iris, and returns the first one present. A device with
     * fingerprint and face gets Fingerprints; one with none gets an empty label.
     */
    public String getBiometricTypeLabel(){
        if(AppUtils.hasFingerprintFeature(this)){
            return "Fingerprints";
        }else if(AppUtils.hasFaceBiometric(this)){
            return "Face recognition";
        }else if(AppUtils.hasIrisFeature(this)){
            return "Irises";
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before the listeners attach. The switch is set from saved state last,
        // and setting it does not trigger the click handler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric_on_off);
        initViews();
        initResponseListener();
        setupSwitchListeners();
        restoreSwitchState();

    }

    @Override
    protected void onDestroy() {
       super.onDestroy();
       // Dismisses the progress dialog so it does not outlive the activity's window.
       if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onRestart() {
        // Runs before super.onRestart, so a switch left toggled by an unfinished flow shows the
        // saved position again when the screen returns.
        restoreSwitchState();
       super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(showDialogKey, dialogShowing);
        super.onSaveInstanceState(outState);
    }

    public void uncheckSwitch(){
        biometricSwitch.setChecked(false);
    }

    @Override
    public void showConnectionError(){
        runOnUiThread(new Runnable() {
            public void run() {
                // The positive handler is empty; the dialog closes on its own when OK is tapped.
                new MaterialDialog.Builder(BiometricOnOffActivity.this)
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
    public void showProgress(){
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        // Cancelable, so back dismisses it.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void hideProgress(){
        progressDialog.dismiss();
    }

    @Override
    public void onEnrollmentComplete() {
        // Posted to the UI thread, and ends by dismissing the progress dialog.
        runOnUiThread(new Runnable() {
            public void run() {
                restoreSwitchState();
                saveBioSwitchState();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onAuthSucceeded() {
        // Reached from BiometricPromptHelper after a successful prompt; it opens the PIN dialog,
        // as the other success paths do.
        showPinModal();
    }

    public void checkSwitch(){
        biometricSwitch.setChecked(true);
    }
}
