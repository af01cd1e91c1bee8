/*
 * Activity that signs a returning user back in with an 8-digit PIN or a device biometric, then
 * obtains fresh session tokens from the SDK and routes to the next screen. The Continue button
 * drives the PIN path: validateSim gets an EAP token from the SIM, then passAuthentication either
 * refreshes the access token directly or performs a full PIN login. handleHaloResult receives
 * every token response; a PIN login result is chained into a refresh-token call, and only that
 * second response leads to navigateAfterLoginSuccess. The biometric path starts in onCreate and
 * onResume. It uses a keystore AES key whose invalidation by a new enrollment is detected before
 * the prompt is shown. Most decisions read or write flags in KeyPrefStore, which other screens
 * also consult, so the order in which those flags are set and cleared matters.
 */
package com.att.cso.fn.MKapp.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.constants.PrefKeys;
import com.att.cso.fn.MKapp.halox.FNSimValidator;
import com.att.cso.fn.MKapp.halox.HaloEapController;
import com.att.cso.fn.MKapp.halox.SimValidatorCallback;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricEnrollmentActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.ErrorInfo;
import com.att.cso.fn.MKapp.utils.ErrorUtils;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNSessionData;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * The two callback interfaces let dialog fragments and helpers call back into this screen.
 * showDialog posts a non-cancelable error dialog, and onRedirect has an empty body here.
 */
public class PinAuthenticationScreen extends AppCompatActivity implements Callbacks.DialogCallback, Callbacks.RedirectCallback {

    private final String screenName = "PinAuthenticationScreen";
    /**
     * Bundle keys written in onSaveInstanceState and read back when the activity is recreated, so
     * a dialog or error state survives a rotation or process restore.
     */
    private static String SHOW_DIALOG_KEY = "showDialog";
    private static String BIO_ERROR_KEY = "BIO_ERROR";
    private static String ERROR_DISPLAYED_KEY = "ERROR_DISPLAYED";
    /**
     * Built in startBiometricAuth. The failure callback reads it to cancel the prompt after
     * repeated mismatches.
     */
    private BiometricPrompt biometricPrompt;
    private Executor executor;
    private BiometricPrompt.PromptInfo promptInfo;
    private FrameLayout authFrameLayout;
    /**
     * Set only by showSpinner. hideSpinner uses a null value here to tell that no spinner was ever
     * added in this instance.
     */
    private FragmentTransaction spinnerTransaction;
    private LoadingFragment spinnerFragment;
    /**
     * Kept from onCreate so that asynchronous SDK callbacks, which run after onCreate has
     * returned, can still pass the restored bundle to showBioAgencyNotAvailableAlert.
     */
    Bundle savedState;

    /**
     * Tags that tell handleHaloResult which request produced a result. AC_CALL marks an
     * access-token-from-refresh-token response, which ends the flow. PIN_CALL marks a PIN login
     * response, which triggers one more AC_CALL request.
     */
    private final String AC_CALL_TAG = "AC_CALL";
    private final String PIN_CALL_TAG = "PIN_CALL";
    private final String DEBUG_TAG = "DEBUG";

    /**
     * Saved under SHOW_DIALOG_KEY. When it is true on recreation, initViews shows the 907 session
     * dialog again, because the AlertDialog itself is not restored by the system.
     */
    private boolean dialogShowing = false;
    /**
     * Set after the second failed biometric match. It is saved so a recreated screen shows the
     * failure text and does not start a new prompt in checkBiometricEnrollment.
     */
    private boolean bioErrorShown = false;
    /**
     * Chooses between the two error-handling branches in handleHaloResult. While false, the error
     * code switch is used.
     */
    private boolean sessionExpiredEnabled = false;
    /**
     * Set when the agency opt-out alert is shown. It is saved under ERROR_DISPLAYED_KEY so the
     * alert is not shown a second time after recreation.
     */
    private boolean errorDisplayed = false;
    /**
     * onBackPressed dismisses this dialog if it is attached before leaving the screen.
     */
    private ErrorCodeDialogFragment messageDialog = null;

    private KeyStore keyStore;
    /**
     * Taken from the SDK session in onCreate. The biometric success path and the matching-PIN path
     * both send it to fnGetNewATFromRT.
     */
    private String refreshToken;
    private Button continueButton;
    private Button loginDifferentIdButton;
    private EditText pinEditText;
    private Button forgotPinButton;
    private TextView currentUserEmail;
    private TextView bioFailedDesc;
    /**
     * Counts biometric mismatches for the current prompt. It is reset to zero on success.
     */
    private int failedBioAttempts = 0;
    /**
     * Set in onConfigurationChanged and not reset anywhere on this screen. Once set, it makes
     * showBioChangeDialog return early for the rest of this instance's life.
     */
    private boolean configurationChanging = false;
    /**
     * Captured from the input field in passAuthentication before the field is cleared.
     * loginWithPin sends it, and navigateAfterLoginSuccess encrypts it and stores it in the SDK.
     * It stays null when login succeeds through biometrics.
     */
    private String pin;
    /**
     * Mirrors the SIM_SWAP_ERROR_930_4 preference. It is refreshed in both onCreate and onResume
     * because it steers biometric start-up, the login request, the masked user text and the final
     * navigation.
     */
    boolean simSwapError;

    //EAP Integration
    private String eapToken;
    /**
     * Request code for the READ_PHONE_STATE request. onRequestPermissionsResult matches it before
     * acting on the grant.
     */
    protected final int permissionRequestCode = 1001;

    /**
     * Shows a non-cancelable fragment tagged "biometric_changed" that offers re-enrollment after
     * the keystore key stops working.
     */
    private void showBioChangeDialog() {
        String title;
        String displayText;
        String posButtonTxt;

        // Skipped for the rest of this instance once a configuration change has occurred, which
        // keeps a rotation from stacking a second copy of the modal.
        if (configurationChanging) {
            return;
        }
        // Both conditions must hold to skip the dialog. Without the SIM, the dialog is always
        // shown once the earlier check passes.
        if(AppUtils.isFnSimPresent(this) && !AppUtils.shouldShowBioChangeModal(this)) {
            return;
        }
        String bioType = KeyPrefStore.getString2(this, "type_of_biometric");
        displayText = "We noticed a change in your " + bioType +
                " settings. To keep using " + bioType + ", tap <strong>OK</strong> to reenroll. " +
                "If you tap <strong>Not now</strong> or <strong>Cancel</strong> later, you can go to settings and reenroll at another time.";
        title = bioType + " change";
        posButtonTxt = getStringRes(R.string.bio_change_ok);
        String negButtonText = getStringRes(R.string.do_not_allow);
        ErrorCodeDialogFragment diaFrag = ErrorCodeDialogFragment
                .newInstance(title, displayText, posButtonTxt, negButtonText, "biometric_changed");
        final FragmentManager fm = getSupportFragmentManager();
        diaFrag.setCancelable(false);
        diaFrag.show(fm, "tag");
        // The switch state is reset right after the dialog is shown, whatever the user later
        // chooses in it.
        KeyPrefStore.putBoolean(this, "switch_state", false); //Resetting the state after dialog
    }

    /**
     * Locks orientation so the activity is not recreated while a network request is running. The
     * "spinner" preference lets initViews put the spinner back if recreation happens anyway.
     */
    private void showSpinner() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        final FragmentManager fm = getSupportFragmentManager();
        KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "spinner", true);
        spinnerTransaction = fm.beginTransaction();
        spinnerFragment = new LoadingFragment();
        spinnerTransaction.replace(R.id.authenticatingFrameLayout, spinnerFragment);
        authFrameLayout.setVisibility(View.VISIBLE);
        spinnerTransaction.commit();
    }

    /**
     * Posted to the UI thread because it is called from SDK result listeners. It restores free
     * rotation and clears the "spinner" preference so a later recreation does not show the spinner
     * again.
     */
    private void hideSpinner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                authFrameLayout.setVisibility(View.INVISIBLE);
                KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "spinner", false);
                // spinnerFragment is assigned together with spinnerTransaction in showSpinner, so
                // a non-null transaction means there is a fragment to remove.
                // commitAllowingStateLoss lets the removal go through even after the state has
                // been saved.
                if (null != spinnerTransaction) {
                    getSupportFragmentManager().beginTransaction().remove(spinnerFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Runs only after a successful AC_CALL response. It records the success time, which onResume
     * later passes to doesNextLoginTime to decide whether the PIN screen is still allowed or a
     * full login is needed.
     */
    private void navigateAfterLoginSuccess() {
        final boolean bioOrgOptIn;
        KeyPrefStore.putBoolean(this, "app_boot_state", false);
        KeyPrefStore.putLong(this, "current_time", SystemClock.elapsedRealtime());
        // Read before the runnable is posted. It is captured as a final local so the branch below
        // can use it.
        bioOrgOptIn = AppUtils.hasBioOrgOptIn(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
//######PUT PIN USED TO LOGIN INTO THE SDK FOR SUBSEQUENT VALIDATIONS#######
                if (pin != null) {
                    String encyPin = AppUtils.encryptWithRsa(pin, PinAuthenticationScreen.this);
                    Logger2.log(screenName, "navigateAfterLoginSuccess : encyPin created");
                    HaloSDK.getInstance().setNewPINForUserKey(HaloSDK.getInstance().getFNIDTokenData().getAaid(),
                            encyPin);
                }
                // The remaining flags are read again for logging. The branch below evaluates the
                // same conditions again rather than using these locals.
                KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "pin_auth", false);
                boolean isUserAcceptedBioChange = KeyPrefStore.getBoolean2(PinAuthenticationScreen.this, "is_user_accepted_bio_change");
                boolean isBioChangeAccepted = isHomescreenBioChange();
                boolean hasNoAgencyError = AppUtils.hasNoAgencyError(PinAuthenticationScreen.this);
                boolean isFnSimPresent = AppUtils.isFnSimPresent(PinAuthenticationScreen.this);
                boolean isPrimaryUserMadeBioDecision = KeyPrefStore.getBoolean2(PinAuthenticationScreen.this, "primary_user_made_bio_decision");

                Logger2.log(screenName, "navigateAfterLoginSuccess : isUserAcceptedBioChange : " + isUserAcceptedBioChange);
                Logger2.log(screenName, "navigateAfterLoginSuccess : isBioChangeAccepted : " + isBioChangeAccepted);
                Logger2.log(screenName, "navigateAfterLoginSuccess : is919_3Received : " + hasNoAgencyError);
                Logger2.log(screenName, "navigateAfterLoginSuccess : isBioHardwareAvailable : " + isFnSimPresent);
                Logger2.log(screenName, "navigateAfterLoginSuccess : isPrimaryUserMadeBioDecision : " + isPrimaryUserMadeBioDecision);

                // The first matching rule picks the destination. A SIM swap goes to the logout
                // reminder. An accepted bio change started from the home screen, with no agency
                // error and a SIM present, goes to re-enrollment. A primary user who has not
                // decided on biometrics, with a SIM and org opt-in, goes to enrollment. Anything
                // else goes home.
                Intent enrollmentIntent;
                if (simSwapError) {
                    enrollmentIntent = new Intent(PinAuthenticationScreen.this, LogoutReminderActivity.class);
                    // The 930.4 flag is cleared here so the next launch does not treat the device
                    // as swapped again.
                    KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "SIM_SWAP_ERROR_930_4", false);
                } else if (isHomescreenBioChange() && AppUtils.hasNoAgencyError(PinAuthenticationScreen.this)
                        && KeyPrefStore.getBoolean2(PinAuthenticationScreen.this, "is_user_accepted_bio_change")
                        && AppUtils.isFnSimPresent(PinAuthenticationScreen.this)) {
                     enrollmentIntent = AppUtils.createBiometricEnrollmentIntent(PinAuthenticationScreen.this, true);
                } else if (!KeyPrefStore.getBoolean2(PinAuthenticationScreen.this, "primary_user_made_bio_decision")
                        && AppUtils.isFnSimPresent(PinAuthenticationScreen.this) && bioOrgOptIn) {
                    enrollmentIntent = new Intent(PinAuthenticationScreen.this, BiometricEnrollmentActivity.class);
                    enrollmentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    enrollmentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    enrollmentIntent = new Intent(PinAuthenticationScreen.this, HomeScreenActivity.class);
                    enrollmentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    enrollmentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Clears the flag that makes updateErrorMessage show "For security reasons,
                    // please enter your PIN." on the next visit.
                    KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "for_security_reason_enter_pin", false);
                }
                startActivity(enrollmentIntent);
                // Finishing removes the PIN screen from the back stack, so Back from the next
                // screen does not return here.
                finish();
            }
        });
    }

    /**
     * Used by handleHaloResult when an error body looks like HTML or the code is "900".
     */
    private void showSystemUnavailableDialog(){
        ErrorScreenDialogFragment.newInstance(R.string.system_unavailable, getString(R.string.system_unavailable_description), R.string.dialog_login_alert__ok).show(getSupportFragmentManager(), "tag");
    }

    /**
     * Accepts exactly eight characters that Integer.parseInt can read. For example, "12345678"
     * gives true, "1234567" fails the length test, "1234abcd" throws NumberFormatException and
     * gives false, and null or "" gives false.
     */
    public static boolean isValidPin(CharSequence target) {
       if (target == null) {
            return false;
        } else {
           try {
               if(target.toString().isEmpty()) {
                   return false;
               }
               Integer.parseInt(target.toString());
           } catch (NumberFormatException e) {
               return false;
           }
            return target.length() == 8;
        }
    }

    /**
     * Revokes the SDK session, forgets the current user and restarts at the login screen with the
     * task cleared. The client id depends on whether the SDK's selected environment equals "PROD",
     * ignoring case.
     */
    protected void logoutAndGoToLogin() {
        String clientId = HaloSDK.getInstance().getFNSelectedEnv().equalsIgnoreCase("PROD") ? "YOUR_CLIENT_ID_PROD" : "YOUR_CLIENT_ID_NONPROD";
        HaloSDK.getInstance().revokeFNUserAccess(clientId, "YOUR_CLIENT_SECRET");
        KeyPrefStore.remove(this, "current_user");
        Intent i = new Intent(this, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(i);
    }


    /**
     * Sends the user to the launcher, finishes this activity and then ends the whole process with
     * System.exit, so no later lifecycle code of this app runs.
     */
    public void exitToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }

    /**
     * A screen opened for a home-screen bio change just finishes and returns to its caller. In
     * every other case, Back leaves the app through exitToHome.
     */
    @Override
    public void onBackPressed() {
        if(null != messageDialog && messageDialog.isAdded()) {
            messageDialog.dismiss();
        }
        if (isHomescreenBioChange()) {
            finish();
        } else {
            exitToHome();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configurationChanging = true;
        Log.d("BIO-CONFIG", "changed");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is the single READ_PHONE_STATE permission requested in
        // checkPhoneStatePermission. On a grant, that method runs again and this time reaches the
        // EAP token read. On a denial nothing happens until the next onStart asks again.
        if(requestCode == permissionRequestCode && grantResults.length > 0)
        {
            int readPhoneStateResult = grantResults[0];
            if (readPhoneStateResult == PackageManager.PERMISSION_GRANTED) {
                checkPhoneStatePermission();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews has to run before anything below, because the listeners and the masked user
        // text use the views it looks up.
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;

        setContentView(R.layout.activity_pin_authentication);
        initViews(savedInstanceState);

        String primaryUserInfo = AppUtils.getPrimaryUserInfo(this);
        String accessId = "";

        if (HaloSDK.getInstance().getFNUserFromSDK() != null
                && HaloSDK.getInstance().getFNUserFromSDK().getAccessID() != null
                && !TextUtils.isEmpty(HaloSDK.getInstance().getFNUserFromSDK().getAccessID())) {
            accessId  = HaloSDK.getInstance().getFNUserFromSDK().getAccessID();
        }

        final boolean bioOptOutWarningReceived = KeyPrefStore.getBoolean2(this, "BIO_OPT_OUT_WARNING_RECEIVED");
        final boolean agencyError919Received = KeyPrefStore.getBoolean2(this, "BIOMETRIC_AGENCY_ERROR_919_3");
        simSwapError = KeyPrefStore.getBoolean2(this, "SIM_SWAP_ERROR_930_4");


        // A silent refresh runs only for the primary user with an existing session and no 919.3 or
        // SIM-swap flag. Its result only sets preference flags, such as 930.3 and 930.2, which the
        // biometric success handler reads later.
        if(!agencyError919Received
                && TextUtils.equals(primaryUserInfo, accessId) && !simSwapError && HaloSDK.getInstance().getFNSessionData() != null) {
            refreshTokenIfBioOptOut();
        }

        //Check bio enrollment only for certain conditions:
        if (AppUtils.isFnSimPresent(this)
                && !bioOptOutWarningReceived && !agencyError919Received
                && TextUtils.equals(primaryUserInfo, accessId) && !simSwapError) {
            checkBiometricEnrollment(savedInstanceState);
        }
        // After a federated-login SIM swap, the stored federated id is shown instead of
        // current_user. Both are masked.
        if(KeyPrefStore.getBoolean2(this, "SIM_SWAP_IS_FED_LOGIN")){
            currentUserEmail.setText(AppUtils.maskUsername(KeyPrefStore.getString2(this, "SIM_SWAP_ERROR_930_4_FED_LOGIN_ID")));
        } else {
            currentUserEmail.setText(AppUtils.maskUsername(KeyPrefStore.getString2(this, "current_user")));
        }
        FNSessionData fnSessionData = HaloSDK.getInstance().getFNSessionData();
        // Without session data the screen can only work in the SIM-swap case, because that path
        // logs in with the PIN on the server instead of refreshing a token. Otherwise the user is
        // sent back to login.
        if (fnSessionData == null && !simSwapError) {
            Logger2.log("refresh token not found so sending user to login screen...");
            logoutAndGoToLogin();
        } else {

            if(null != fnSessionData) {
                refreshToken = fnSessionData.getRefreshToken();
                Logger2.log("PINAuthScreen : refreshToken received");
            }

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Offline, only an informational dialog is shown, with an OK button that does
                    // nothing beyond closing it. No spinner is started.
                    if (!AppUtils.isNetworkAvailable(PinAuthenticationScreen.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MaterialDialog.Builder(PinAuthenticationScreen.this)
                                        .title(getString(R.string.connection_error))
                                        .content(getString(R.string.connection_message))
                                        .positiveText(getString(R.string.ok))
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            }
                                        }).show();
                            }
                        });
                    } else {
                        // With no SIM present the user is sent to the no-SIM screen. Otherwise
                        // validateSim starts the spinner and the EAP token request that leads to
                        // passAuthentication.
                        if (!AppUtils.isFnSimPresent(PinAuthenticationScreen.this)) {
                            startActivity(new Intent(PinAuthenticationScreen.this, NoSimScreenActivity.class));
                        } else {
                            validateSim();
                        }
                    }
                }
            });

        }
        pinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Continue is enabled only while the text forms a valid 8-digit PIN, and the
                // keyboard closes once the eighth digit is typed. Any other text disables the
                // button and switches it to the unselected look.
                if(isValidPin(s)) {
                    continueButton.setTextColor(ContextCompat.getColor(PinAuthenticationScreen.this, R.color.background_color));
                    continueButton.setClickable(true);
                    continueButton.setEnabled(true);
                    continueButton.setBackground(getDrawable(R.drawable.button_background));
                    hideKeyboard(pinEditText);
                } else {
                    continueButton.setClickable(false);
                    continueButton.setEnabled(false);
                    continueButton.setBackground(getDrawable(R.drawable.bg_unselected));
                    continueButton.setTextColor(ContextCompat.getColor(PinAuthenticationScreen.this, R.color.button_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Hides the soft keyboard attached to the given view's window.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Marks the device as having an agency error and resets biometric enrollment before the dialog
     * appears. The "<Biometric type>" placeholder in the message is replaced with the stored
     * biometric type name.
     */
    private void showBioAgencyError(ErrorInfo errorInfo) {
        KeyPrefStore.putBoolean(this, "BIOMETRIC_AGENCY_ERROR_919_3", true);
        KeyPrefStore.putBoolean(this, "switch_state", false);
        AppUtils.resetBiometricEnrollment(this);

        errorInfo.setMessage(errorInfo.getMessage().replace("<Biometric type>", KeyPrefStore
                .getString2(this, "type_of_biometric")));
        showMessageDialog(errorInfo.getTitle(), errorInfo.getMessage(),
                getString(R.string.dialog_login_alert__ok), getString(R.string.cancel), "ERROR_CODE");
    }

    private void showBioAgencyNotAvailableAlert(Bundle savedInstanceState) {

        // The preference is set before anything is shown. The callers in handleHaloResult,
        // onResume and refreshTokenIfBioOptOut check it, so the alert appears only once across
        // launches.
        KeyPrefStore.putBoolean(this, "BIOMETRIC_AGENCY_OPTOUT_ALERT", true);
        errorDisplayed = true;
        // True when there is no saved state, or when the saved state says no error was displayed.
        // A first creation therefore shows the alert, while a rotation after it was shown
        // (ERROR_DISPLAYED true) does not show it again.
        boolean isRecreated = savedInstanceState != null && savedInstanceState.getBoolean(ERROR_DISPLAYED_KEY) ? false : true;
        if (isRecreated) {
            String bioType = KeyPrefStore.getString2(this, "type_of_biometric");

            String message = getString(R.string.bio_agency_not_available_description_alert);
            // The title and message string resources use the "[Biometric type]" placeholder, which
            // differs from the angle-bracket form replaced in showBioAgencyError.
            message = message.replace("[Biometric type]", bioType);

            String title = getString(R.string.bio_agency_not_available_tile_alert);
            title = title.replace("[Biometric type]", bioType);

            showMessageDialog( title,
                    message, "OK", null, "919.3");
        }
    }

    /**
     * dialogShowing is set before the dialog is posted, so a state save that happens in between
     * still records it and initViews can rebuild the dialog.
     */
    private void showSessionDialog(String title, String message) {
        dialogShowing = true;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View sessionView = LayoutInflater.from(PinAuthenticationScreen.this).inflate(R.layout.dialog_layout, null);

                final AlertDialog dialog = new AlertDialog.Builder(PinAuthenticationScreen.this)
                        .setCancelable(false)
                        .create();
                dialog.setView(sessionView);

                ((TextView) sessionView.findViewById(R.id.textViewTitle)).setText(title);
                ((TextView) sessionView.findViewById(R.id.textView3)).setText(message);
                Button logoutBtn = sessionView.findViewById(R.id.button);
                logoutBtn.setText(getString(R.string.log_in));
                logoutBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowing = false;
                        dialog.dismiss();
                        // The only button closes the dialog and opens login in forgot-PIN mode.
                        // Because the dialog is not cancelable, this is the only way out of it.
                        goToLoginForgotPin();
                    }
                });

                dialog.show();
            }
        });

    }

    /**
     * Opens login in forgot-PIN mode for the current user without finishing this screen. Unlike
     * forgotPinListener, it does not set FORGOT_PIN_FLOW_PIN_AUTHENTICATION.
     */
    public void goToLoginForgotPin(){
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        i.putExtra("from", "FORGOT_PIN");
        i.putExtra("USER", AppUtils.identity(KeyPrefStore.getString2(this, "current_user")));
        startActivity(i);
    }

    /**
     * Checks that the biometric key can still be used by initializing an AES/CBC decrypt cipher
     * with the IV stored as Base64 under "encrypted_biometric_cipher". The cipher itself is not
     * kept. Only the true or false result steers startBiometricAuth.
     */
    private boolean initBiometricCipher(SecretKey secretKey) {
        byte[] encryptionIv = Base64.decode(KeyPrefStore.getString2(this, "encrypted_biometric_cipher"), Base64.NO_WRAP);
        IvParameterSpec ivParams = new IvParameterSpec(encryptionIv);
        try {
            getCipher().init(Cipher.DECRYPT_MODE, secretKey, ivParams);
        } catch (InvalidKeyException e) {
            Log.d("Failed", "Bio changed");
            KeyPrefStore.putBoolean(this,"bio_change_modal_displayed", true);
            KeyPrefStore.putBoolean(this,"BIO_CHANGED_DETECTED_MAKE_API_CALL", true);
            KeyPrefStore.putBoolean(this,"push_notification_flow", true);
            showBioChangeDialog();
            Logger2.log(">>>>>>>>>>>Exception: "+e.getMessage());
            return false;
        } catch (NoSuchPaddingException | InvalidAlgorithmParameterException | NoSuchAlgorithmException e) {
            Logger2.log(">>>>>>>>>>>Exception: "+e.getMessage());
        }

        return true;
    }

    private String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Starts the biometric prompt only for an enrolled user, and not during a home-screen bio
     * change. Keystore errors raised while setting up the prompt are logged and the PIN field
     * remains the only way in.
     */
    private void checkBiometricEnrollment(final Bundle savedInstanceState) {
        try {
            if(isHomescreenBioChange()) {
                return;
            }
            if (KeyPrefStore.getBoolean2(this, "is_bio_enrolled")) {
                // After two failed matches the state was saved with BIO_ERROR true. The prompt is
                // then not reopened on recreation, and the user is left with the PIN field and the
                // failure text.
                if (savedInstanceState != null && savedInstanceState.getBoolean(BIO_ERROR_KEY)) {
                    bioErrorShown = true;
                    return;
                }
                startBiometricAuth();
            }

        } catch (NoSuchAlgorithmException | UnrecoverableKeyException
                | CertificateException | KeyStoreException | IOException e) {
            Logger2.log(">>>>>>>>>>>Exception: "+e.getMessage());
        }
    }

    /**
     * Used when the user has accepted a bio change. It sends the primary-user value the server
     * expects together with the PIN, and the result goes to handleHaloResult as a PIN_CALL.
     */
    private void loginWithPin(String aaId, String imei) {
        //Login with aaid and IMEI
        boolean isUserAcceptedBioChange = KeyPrefStore.getBoolean2(this, "is_user_accepted_bio_change");
        String aId = "";
        if (HaloSDK.getInstance().getFNUserFromSDK() != null
                && HaloSDK.getInstance().getFNUserFromSDK().getAccessID() != null
                && !TextUtils.isEmpty(HaloSDK.getInstance().getFNUserFromSDK().getAccessID())) {
            aId = HaloSDK.getInstance().getFNUserFromSDK().getAccessID();
        }
        String primaryUserInfo = KeyPrefStore.getString2(this, "primary_user_info");
        // The value becomes the access id only when the user accepted the bio change and AppUtils
        // reports no agency error. In every other case it is "deviceBioOff". For example, accepted
        // but with an agency error gives "deviceBioOff".
        primaryUserInfo = !isUserAcceptedBioChange ? "deviceBioOff" : aId;
        primaryUserInfo = !AppUtils.hasNoAgencyError(this) ? "deviceBioOff" : primaryUserInfo;

        //Bio LoginWithUidAndPin
        String pushToken = AppUtils.areNotificationsEnabled(this) ? KeyPrefStore.getString2(this, "push_token") : "";
        HaloSDK.getInstance().fnLoginWithUIDAndPIN(imei, aaId, primaryUserInfo, pin, 0, eapToken, pushToken, "urn:ibm:security:authentication:asf:eapPassAuth", true, new HaloResultListener<HaloResult<FNSessionData>>() {
            @Override
            public void onComplete(HaloResult<FNSessionData> fnSessionDataHaloResult) {
                handleHaloResult(fnSessionDataHaloResult, PIN_CALL_TAG);
            }
        });
    }

    /**
     * Looks up the views and wires the two secondary buttons. On recreation it first restores the
     * spinner, the 907 session dialog and the biometric failure text from the saved state.
     */
    private void initViews(Bundle savedInstanceState) {

        bioFailedDesc = findViewById(R.id.bio_failed_descTv);

        if (null != savedInstanceState) {
            if(KeyPrefStore.getBoolean2(this, "spinner")) {
                showSpinner();
            }
            // The 907 dialog is rebuilt from its error code because only the flag, not the dialog,
            // is kept in the bundle.
            boolean dialog = savedInstanceState.getBoolean(SHOW_DIALOG_KEY);
            if (dialog) {
                ErrorInfo errorInfo = ErrorUtils.buildErrorInfo(this, "907");
                showSessionDialog(errorInfo.getTitle(), errorInfo.getMessage());
            }
            boolean bioError = savedInstanceState.getBoolean(BIO_ERROR_KEY);
            if (bioError) {
                bioFailedDesc.setVisibility(View.VISIBLE);
            }
        }

        continueButton = findViewById(R.id.btn_continue);
        loginDifferentIdButton = findViewById(R.id.login_different_id_bt);
        pinEditText = findViewById(R.id.pin_editText);
        forgotPinButton = findViewById(R.id.forgot_pin);
        currentUserEmail = findViewById(R.id.current_user_email);
        authFrameLayout = findViewById(R.id.authenticatingFrameLayout);

        loginDifferentIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutAndGoToLogin();
            }
        });

        // The "Forgot PIN" button uses the shared listener field declared below.
        forgotPinButton.setOnClickListener(forgotPinListener);
    }

    /**
     * Sets FORGOT_PIN_FLOW_PIN_AUTHENTICATION so the login screen knows the forgot-PIN flow
     * started here, then opens login with the current user's identity.
     */
    private View.OnClickListener forgotPinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KeyPrefStore.putBoolean(getApplicationContext(), "FORGOT_PIN_FLOW_PIN_AUTHENTICATION", true);
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            i.putExtra("from", "FORGOT_PIN");
            i.putExtra("USER", AppUtils.identity(KeyPrefStore.getString2(PinAuthenticationScreen.this,"current_user")));
            startActivity(i);
        }
    };


    /**
     * The checks run in order and each match overwrites the text, so the SIM-swap message wins
     * over the "For security reasons" message. For example, an enrolled user with no SIM and a
     * 930.4 flag sees the "verify with your PIN" text.
     */
    private void updateErrorMessage() {
        if (AppUtils.isFnSimPresent(this)) {
            if (isHomescreenBioChange() || KeyPrefStore.getBoolean2(this, "for_security_reason_enter_pin")) {
                bioFailedDesc.setVisibility(View.VISIBLE);
                bioFailedDesc.setText("For security reasons, please enter your PIN.");
            }
        }

        if (KeyPrefStore.getBoolean2(this, "is_bio_enrolled")) {
            if (!AppUtils.isFnSimPresent(this)) {
                bioFailedDesc.setVisibility(View.VISIBLE);
                bioFailedDesc.setText("For security reasons, please enter your PIN.");
            }
        }

        if(KeyPrefStore.getBoolean2(this, "SIM_SWAP_ERROR_930_4")){
            bioFailedDesc.setVisibility(View.VISIBLE);
            bioFailedDesc.setText("For security reasons, you\u2019ll need to verify with your PIN.");
        }

    }

    /**
     * True only when the launching intent carries "homescreenbiochange" set to true, as
     * restartForBioChange does for the home-screen case.
     */
    private boolean isHomescreenBioChange() {
        return getIntent().getExtras() != null && getIntent().getExtras().getBoolean("homescreenbiochange");
    }

    //****************************** Biometric ******************************

    private void createKeyIfNeeded() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            Logger2.log(">>>>>>>>>>>Exception: "+e.getMessage());
        }
        try {
            keyStore.load(null);
        } catch (CertificateException | NoSuchAlgorithmException | IOException e) {
            Logger2.log(">>>>>>>>>>>Exception: "+e.getMessage());
        }
        try {
            if (!keyStore.containsAlias("attfnssobiometric")) {
                KeyGenParameterSpec keySpec = buildKeySpec();
                KeyGenerator keyGen = null;
                try {
                    keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                    Logger2.log(">>>>>>>>>>>Exception: "+e.getMessage());
                }
                try {
                    keyGen.init(keySpec);
                } catch (InvalidAlgorithmParameterException e) {
                    Logger2.log(">>>>>>>>>>>Exception: "+e.getMessage());
                }
                keyGen.generateKey();
            }
        } catch (KeyStoreException e) {
            Logger2.log(">>>>>>>>>>>Exception: "+e.getMessage());
        }
    }

    /**
     * The CBC block mode and PKCS7 padding must match getCipher's transformation. Required user
     * authentication and invalidation on new enrollment are what make a biometric change visible
     * as an InvalidKeyException.
     */
    private KeyGenParameterSpec buildKeySpec() {
        return new KeyGenParameterSpec.Builder ("attfnssobiometric",
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setUserAuthenticationRequired(true)
                        .setInvalidatedByBiometricEnrollment(true)
                        .build();
    }

    /**
     * Reloads the Android keystore and fetches the key by the alias used in buildKeySpec and
     * createKeyIfNeeded.
     */
    private SecretKey loadSecretKey() throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return (SecretKey)
                keyStore.getKey("attfnssobiometric", null);
    }

    /**
     * The transformation string is built from the same constants as the key spec and reads
     * "AES/CBC/PKCS7Padding". Each call returns a new instance.
     */
    private Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance(
                KeyProperties.KEY_ALGORITHM_AES+ "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
    }

    /**
     * Builds the prompt and its callbacks first. It then makes sure the key exists and checks it,
     * and shows the prompt only when the key is still valid and the screen is not handling a
     * home-screen bio change. The main-thread executor lets the callbacks touch views directly.
     */
    private void startBiometricAuth() throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        final String bioType = KeyPrefStore.getString2(this, "type_of_biometric");
        executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(PinAuthenticationScreen.this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                failedBioAttempts++;
                //After the second failed attempt, cancel the prompt and ask for the PIN.
                if(failedBioAttempts > 1 && biometricPrompt != null) {
                    biometricPrompt.cancelAuthentication();
                    bioFailedDesc.setVisibility(View.VISIBLE);
                    bioFailedDesc.setText("We couldn\u2019t authenticate you with " + bioType + ". Enter your PIN.");
                    bioErrorShown = true;
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Errors, including the user pressing Cancel, are only logged. The PIN field stays
                // available.
                Logger2.log("Biometric Authentication: onAuthentication Error");
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                //On authentication success, reset the number of failed attempts to 0
                failedBioAttempts = 0;

                String aaId = "";
                if (HaloSDK.getInstance().getFNUserFromSDK() != null
                        && HaloSDK.getInstance().getFNUserFromSDK().getAccessID() != null
                        && !TextUtils.isEmpty(HaloSDK.getInstance().getFNUserFromSDK().getAccessID())) {
                    aaId = HaloSDK.getInstance().getFNUserFromSDK().getAccessID();
                }
                String clientId = HaloSDK.getInstance().getFNSelectedEnv().equalsIgnoreCase("PROD") ? "YOUR_CLIENT_ID_PROD" : "YOUR_CLIENT_ID_NONPROD";
                Logger2.log("Biometric Authentication is successful");

                // Pending SIM-swap (930.3) and inactive-line (930.2) flags, left by
                // refreshTokenIfBioOptOut, take priority over the token refresh. Each flag is
                // cleared after its dialog so the dialog appears once.
                if(KeyPrefStore.getBoolean2(PinAuthenticationScreen.this, "SIM_SWAP_ERROR_930_3")){
                    ErrorInfo errorInfo = ErrorUtils.buildErrorInfo(PinAuthenticationScreen.this, "930.3");
                    showMessageDialog(errorInfo.getTitle(), errorInfo.getMessage(), "OK", "", errorInfo.getCode());
                    KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "SIM_SWAP_ERROR_930_3", false);
                } else if(KeyPrefStore.getBoolean2(PinAuthenticationScreen.this, "CTN_INACTIVE_ERROR_930_2")){
                    ErrorInfo errorInfo = ErrorUtils.buildErrorInfo(PinAuthenticationScreen.this, "930.2");
                    showMessageDialog(errorInfo.getTitle(), errorInfo.getMessage(), "OK", "", errorInfo.getCode());
                    KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "CTN_INACTIVE_ERROR_930_2", false);
                } else {
                    // A successful match alone is not enough to navigate. The refresh-token call
                    // must succeed, and its result is routed as AC_CALL.
                    HaloSDK.getInstance().fnGetNewATFromRT(aaId, refreshToken, clientId,
                            "YOUR_CLIENT_SECRET", aaId, new HaloResultListener<HaloResult<FNSessionData>>() {
                                @Override
                                public void onComplete(HaloResult<FNSessionData> fnSessionDataHaloResult) {
                                    handleHaloResult(fnSessionDataHaloResult, AC_CALL_TAG);
                                }
                            });
                }
            }
        });
        createKeyIfNeeded();
        SecretKey newKey = loadSecretKey();
        boolean initResp = initBiometricCipher(newKey);
        // initBiometricCipher returns false after showing the bio-change dialog, which keeps the
        // prompt closed.
        if (initResp && !isHomescreenBioChange()) {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(bioType + " authentication for Single Sign-On")
                    .setSubtitle("Authenticate using " + bioType + ".")
                    .setNegativeButtonText("Cancel")
                    .setConfirmationRequired(false)
                    .build();
            biometricPrompt.authenticate(promptInfo);
        }
    }

    //****************************** Biometric ******************************


    private void checkPhoneStatePermission() {
        //Check for runtime permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // The EAP token can only be read with READ_PHONE_STATE. The grant returns through
            // onRequestPermissionsResult, which calls this method again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    permissionRequestCode);
        } else {
            if ("NON_ES_PROD_1906".equals(DEBUG_TAG)) {
                eapToken = AppUtils.getCustomToken(this);
            } else {
                // With the permission granted, the token is read from the SIM in the background.
                readEapUsingFnSim();
            }
        }
    }

    /**
     * Requests an EAP token from the SIM and stores it in eapToken and in the "real_eap_token"
     * preference. A null or empty error code means success. Errors are only logged and leave
     * eapToken unchanged.
     */
    private void readEapUsingFnSim() {
        Logger2.log("PINAuth : readEapUsingFNSIM called");
        HaloEapController haloEapController = new HaloEapController(this);
        haloEapController.requestEapToken(new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(final HaloResult<String> haloResult) {
                PinAuthenticationScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String errorCode = haloResult.getErrorCode();
                        Logger2.log("PINAuth : readEapUsingFNSIM errorCode : " + errorCode);
                        if(errorCode == null || errorCode.equals("")) {
                            // FLAG_PROD defaults to true when unset. Otherwise the token gets the
                            // lab prefix from PrefKeys before it is stored.
                            if (KeyPrefStore.getBooleanDefaultTrue(PinAuthenticationScreen.this, "FLAG_PROD")) {
                                eapToken = haloResult.getResult();
                            } else {
                                eapToken = PrefKeys.labPrefix + haloResult.getResult();
                            }
                            KeyPrefStore.putString(PinAuthenticationScreen.this, "real_eap_token", eapToken);
                            Logger2.log("PINAuth : readEapUsingFNSIM mEapToken received");
                        } else {
                            Logger2.log("PINAuth : readEapUsingFNSIM getErrorMessage : " + haloResult.getErrorMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Non-cancelable alert whose OK button closes the whole task, not only this activity.
     */
    private void showAlert(int title, int message){
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_login_alert__ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finishAndRemoveTask();
                            }
                        } )
                .show();
    }

    /**
     * Starts the spinner, then asks the validator whether the SIM is supported. Success stores the
     * EAP token and continues to passAuthentication on the UI thread. Failure hides the spinner
     * and sends error code 0 to the no-SIM screen and any other code to the closing alert.
     */
    private void validateSim() {
        Logger2.log("PinAuthenticationScreen", " validateSIM called");
        showSpinner();

        FNSimValidator simValidator = new FNSimValidator(this, new SimValidatorCallback() {
            @Override
            public void onEapTokenReceived(final String eapTokenValue) {
                PinAuthenticationScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.log(screenName, " EAPAuthSuccess called");
                        eapToken = eapTokenValue;
                        passAuthentication();
                    }
                });
            }

            @Override
            public void onSimValidationFailed(final int errorCode) {
                Logger2.log(screenName, " EAPAuthFailed called : value : " + errorCode);
                PinAuthenticationScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideSpinner();
                        if (errorCode == 0) {
                            startActivity(new Intent(PinAuthenticationScreen.this, NoSimScreenActivity.class));
                        } else {
                            showAlert(R.string.system_unavailable, R.string.system_unavailable_description);
                        }
                    }
                });
            }
        });
        simValidator.isSimSupport();
    }

    /**
     * Runs the PIN login once the EAP token is known. An empty device IMEI hides the spinner and
     * opens the no-SIM screen instead.
     */
    private void passAuthentication() {
        String pushToken = "";
        if (AppUtils.areNotificationsEnabled(this)) {
            pushToken = KeyPrefStore.getString2(this, "push_token");
        }
        String imei = AppUtils.getDeviceImei(this);

        if(!imei.isEmpty() && !imei.equals("")) {
            // The PIN is copied to the field before the input is cleared at the end of this
            // branch. navigateAfterLoginSuccess needs it later.
            pin = pinEditText.getText().toString();
            Logger2.log(screenName, "passAuthentication : pin_entered");

            //Read primary logged in user
            String userKey = KeyPrefStore.getString2(this, "current_user");
            // The SDK's access id, when present, takes precedence over the stored current_user as
            // the key for the local PIN lookup and the login.
            if (HaloSDK.getInstance().getFNUserFromSDK() != null
                    && HaloSDK.getInstance().getFNUserFromSDK().getAccessID() != null
                    && !TextUtils.isEmpty(HaloSDK.getInstance().getFNUserFromSDK().getAccessID())) {
                userKey = HaloSDK.getInstance().getFNUserFromSDK().getAccessID();
            }

            // With a locally stored PIN and no SIM swap there are three cases. A matching PIN
            // without an accepted bio change only refreshes the token. An accepted bio change goes
            // through loginWithPin. A mismatch clears the stored PIN and performs a full server
            // login.
            if(!simSwapError && HaloSDK.getInstance().doesPINExistForUserKey(userKey)) {

                boolean doesPinMatch = HaloSDK.getInstance().doesPINMatchForUserKey(pin);
                Logger2.log(screenName, "passAuthentication : doesPinMatch : " + doesPinMatch);
                boolean isUserAcceptedBioChange = KeyPrefStore.getBoolean2(this, "is_user_accepted_bio_change");

                if (doesPinMatch && !isUserAcceptedBioChange) {
                    String clientId = HaloSDK.getInstance().getFNSelectedEnv().equalsIgnoreCase("PROD") ? "YOUR_CLIENT_ID_PROD" : "YOUR_CLIENT_ID_NONPROD";
                    HaloSDK.getInstance().fnGetNewATFromRT(currentUserEmail.getText().toString(), refreshToken,
                            clientId, "YOUR_CLIENT_SECRET", null, new HaloResultListener<HaloResult<FNSessionData>>() {
                                @Override
                                public void onComplete(HaloResult<FNSessionData> fnSessionDataHaloResult) {
                                    handleHaloResult(fnSessionDataHaloResult, AC_CALL_TAG);
                                }
                            });
                } else if (isUserAcceptedBioChange){
                    loginWithPin(userKey, imei);
                } else {
                    // The stored PIN is cleared under current_user before the server login, so a
                    // new PIN is stored only after that login succeeds.
                    HaloSDK.getInstance().clearPin(KeyPrefStore.getString2 (PinAuthenticationScreen.this, "current_user"));
                    HaloSDK.getInstance().fnLoginWithUIDAndPIN(imei, userKey, null, pin, 0, eapToken, pushToken, "urn:ibm:security:authentication:asf:eapPassAuth", true, new HaloResultListener<HaloResult<FNSessionData>>() {
                        @Override
                        public void onComplete(HaloResult<FNSessionData> fnSessionDataHaloResult) {
                            handleHaloResult(fnSessionDataHaloResult, PIN_CALL_TAG);
                        }
                    });
                }
            } else {
                //Do not follow HTTP redirects
                HttpURLConnection.setFollowRedirects(false);

                // A SIM swap after federated login logs in with the stored federated id.
                if(KeyPrefStore.getBoolean2(this, "SIM_SWAP_IS_FED_LOGIN")){
                    userKey = KeyPrefStore.getString2(this, "SIM_SWAP_ERROR_930_4_FED_LOGIN_ID");
                }

                HaloSDK.getInstance().fnLoginWithUIDAndPIN(imei, userKey, null, pin, 0, eapToken, pushToken, "urn:ibm:security:authentication:asf:eapPassAuth", true, new HaloResultListener<HaloResult<FNSessionData>>() {
                    @Override
                    public void onComplete(HaloResult<FNSessionData> fnSessionDataHaloResult) {
                        // The federated flag is cleared as soon as any response arrives, whether
                        // it succeeded or failed.
                        KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "SIM_SWAP_IS_FED_LOGIN", false);
                        handleHaloResult(fnSessionDataHaloResult, PIN_CALL_TAG);
                    }
                });
            }
            // Clearing the field makes the text watcher disable Continue, so the button cannot
            // fire a second login while this one is in flight.
            pinEditText.getText().clear();
        } else {
            // No IMEI means no device identity for the login, so the spinner is removed and the
            // no-SIM screen opens.
            hideSpinner();
            startActivity(new Intent(PinAuthenticationScreen.this, NoSimScreenActivity.class));
        }
    }


    /**
     * Single handler for every token response on this screen. A result counts as a success only
     * when both its error code and its message are null. An AC_CALL success navigates. A PIN_CALL
     * success uses the new refresh token to request an access token, whose result re-enters here
     * as AC_CALL.
     */
    public void handleHaloResult(HaloResult<FNSessionData> fnSessionDataHaloResult, String tag) {
        // The spinner is hidden before any branch, so every outcome removes it, including the step
        // between the PIN call and its chained token call.
        hideSpinner();

        // A null result returns without any message, leaving the user on the PIN screen.
        if (fnSessionDataHaloResult == null) return;
        ErrorInfo errorInfo = null;

        if (null == fnSessionDataHaloResult.getErrorCode() && null == fnSessionDataHaloResult.getErrorMessage()) {
            if (TextUtils.equals(tag, AC_CALL_TAG)) {
                Logger2.log("Success AccessToken>>", "<hidden>");
                Logger2.log("Success getExpiresIn>>", String.valueOf(fnSessionDataHaloResult
                        .getResult().getExpiresIn()));
                Logger2.log("Success RefreshToken>>", "<hidden>");
                Logger2.log("Success getCode>>", "<hidden>");

                navigateAfterLoginSuccess();
            } else if (TextUtils.equals(tag, PIN_CALL_TAG)) {
                // This local refresh token comes from the PIN login result and shadows the field
                // read in onCreate.
                String refreshToken = fnSessionDataHaloResult.getResult().getRefreshToken();
                String clientId = HaloSDK.getInstance().getFNSelectedEnv().equalsIgnoreCase("PROD") ? "YOUR_CLIENT_ID_PROD" : "YOUR_CLIENT_ID_NONPROD";

                String userKey = KeyPrefStore.getString2(this, "current_user");
                if (HaloSDK.getInstance().getFNUserFromSDK() != null
                        && HaloSDK.getInstance().getFNUserFromSDK().getAccessID() != null
                        && !TextUtils.isEmpty(HaloSDK.getInstance().getFNUserFromSDK().getAccessID())) {
                    userKey = HaloSDK.getInstance().getFNUserFromSDK().getAccessID();
                }

                HaloSDK.getInstance().fnGetNewATFromRT(userKey, refreshToken,
                        clientId, "YOUR_CLIENT_SECRET", null, new HaloResultListener<HaloResult<FNSessionData>>() {
                    @Override
                    public void onComplete(HaloResult<FNSessionData> fnSessionDataHaloResult) {
                        handleHaloResult(fnSessionDataHaloResult, AC_CALL_TAG);
                    }
                });
            }
        } else {
            Logger2.log("fnSessionDataHaloResult.getErrorCode()::" + fnSessionDataHaloResult.getErrorCode());
            Logger2.log("fnSessionDataHaloResult.getErrorMessage()::" + fnSessionDataHaloResult.getErrorMessage());

            if (sessionExpiredEnabled) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The 900 code and HTML error bodies get the system-unavailable dialog,
                        // and 930.3 gets its own message. Everything else shows a session-expired
                        // alert with the code in brackets, and its OK button logs out and opens
                        // login.
                        final String code = fnSessionDataHaloResult.getErrorCode();
                        if (fnSessionDataHaloResult.getErrorMessage().contains("<html") || fnSessionDataHaloResult.getErrorMessage().contains("html>") || fnSessionDataHaloResult.getErrorCode().equals("900")) {
                            showSystemUnavailableDialog();
                        } else if (fnSessionDataHaloResult.getErrorMessage().contains("930.3") ||
                                fnSessionDataHaloResult.getErrorCode().equals("930.3") ) {
                            ErrorInfo errorInfo = ErrorUtils.buildErrorInfo(PinAuthenticationScreen.this,
                                    "930.3");
                            showMessageDialog(errorInfo.getTitle(), errorInfo.getMessage(),
                                    PinAuthenticationScreen.this.getString(R.string.dialog_login_alert__ok),
                                    PinAuthenticationScreen.this.getString(R.string.cancel), "930.3");
                        } else  {
                            new AlertDialog.Builder(PinAuthenticationScreen.this)
                                    .setTitle(PinAuthenticationScreen.this.getString(R.string.alert))
                                    .setMessage(PinAuthenticationScreen.this.getString(R.string.session_has_expired) +"["+ code+"]")
                                    .setPositiveButton(R.string.dialog_login_alert__ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {


                                            Intent i = new Intent(PinAuthenticationScreen.this, LoginActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            HaloSDK.getInstance().fnUserLogout();
                                            PinAuthenticationScreen.this.startActivity(i);
                                        }
                                    })

                                    .show();
                        }


                    }
                });
            } else {
                // The switch key comes from the error message, not the code. It is replaced by
                // AppUtils' description when one exists. A null message becomes "", which falls to
                // default.
                String errorCode = fnSessionDataHaloResult.getErrorMessage();
                if (errorCode == null) {
                    errorCode = "";
                }

                if (AppUtils.getErrorDescription(errorCode) != null) {
                    errorCode = AppUtils.getErrorDescription(errorCode);
                }

                switch (errorCode) {
                    case "201":
                        // A 201 response goes straight to login and closes this screen.
                        Intent i = new Intent(this, LoginActivity.class);
                        startActivity(i);
                        finish();
                        break;

                    case "906":
                        errorInfo = ErrorUtils.buildErrorInfo(this, "906");
                        // Records that the PIN expired during token renewal so the dialog flow for
                        // "906" can act on it.
                        KeyPrefStore.putBoolean(this, "pin_expired_at_token_renewal", true);
                        showMessageDialog(errorInfo.getTitle(), errorInfo.getMessage(), getString(R.string.dialog_login_alert__ok), getString(R.string.cancel), "906");
                        break;

                    case "907":
                        errorInfo = ErrorUtils.buildErrorInfo(this, "907");
                        showSessionDialog(errorInfo.getTitle(), errorInfo.getMessage());
                        break;

                    case "919.3":
                        KeyPrefStore.putBoolean(this, "BIOMETRIC_AGENCY_ERROR_919_3", true);
                        KeyPrefStore.putBoolean(this, "primary_user_logged_in", false);
                        KeyPrefStore.putString(this, "primary_user_info", "");

                        // Like the other 919.3 paths, the agency alert is shown only when
                        // BIOMETRIC_AGENCY_OPTOUT_ALERT has not been set yet.
                        if (KeyPrefStore.getBoolean2(this, "BIOMETRIC_AGENCY_OPTOUT_ALERT")) {
                            break;
                        } else {
                            showBioAgencyNotAvailableAlert(savedState);
                        }
                        break;

                    case "919.1":
                    case "919.2":
                    case "919.4":
                    case "919.5":
                    case "919.12":
                        // These agency codes share one handler, which marks the agency error,
                        // resets enrollment and shows the code-specific message.
                        errorInfo = ErrorUtils.buildErrorInfo(this, errorCode);
                        showBioAgencyError(errorInfo);
                        break;

                    case "930.3":
                        errorInfo = ErrorUtils.buildErrorInfo(this, "930.3");
                        showMessageDialog(errorInfo.getTitle(), errorInfo.getMessage(), getString(R.string.dialog_login_alert__ok), getString(R.string.cancel), "930.3");
                        break;

                    default:
                        // Messages that contain "919.3" without equalling it are handled like the
                        // 919.3 case.
                        if (null != fnSessionDataHaloResult.getErrorMessage() && fnSessionDataHaloResult.getErrorMessage().contains("919.3")) {
                            KeyPrefStore.putBoolean(this, "BIOMETRIC_AGENCY_ERROR_919_3", true);
                            KeyPrefStore.putBoolean(this, "primary_user_logged_in", false);
                            KeyPrefStore.putString(this, "primary_user_info", "");

                            if (KeyPrefStore.getBoolean2(this, "BIOMETRIC_AGENCY_OPTOUT_ALERT")) {
                                break;
                            } else {
                                showBioAgencyNotAvailableAlert(savedState);
                            }

                        } else if (fnSessionDataHaloResult.getErrorCode() != null || fnSessionDataHaloResult.getErrorMessage() != null) {
                            // A failed refresh-token exchange offers a logout dialog instead of an
                            // error message.
                            if (TextUtils.equals(fnSessionDataHaloResult.getErrorCode(), "AccessTokenByRefreshTokenError")
                                    || TextUtils.equals(fnSessionDataHaloResult.getErrorMessage(), "AccessTokenByRefreshTokenError")) {
                                showLogoutDialog();
                            } else {
                                // Dialog text is looked up in this order: the switch key, then the
                                // raw message, then the raw code. Only when all of them give
                                // nothing is the error reported to the server and the generic
                                // "default" text shown.
                                if (!TextUtils.isEmpty(errorCode)) {
                                    Logger2.log("response error code =====>", errorCode);
                                    Logger2.log("response error json =====>", fnSessionDataHaloResult.getErrorMessage());
                                    errorInfo = ErrorUtils.buildErrorInfo(this, errorCode);
                                } else if (fnSessionDataHaloResult.getErrorMessage() != null) {
                                    Logger2.log("response message =====>", fnSessionDataHaloResult.getErrorMessage());
                                    errorInfo = ErrorUtils.buildErrorInfo(this, fnSessionDataHaloResult.getErrorMessage());
                                }

                                if (errorInfo == null) {

                                    if (fnSessionDataHaloResult.getErrorCode() != null) {
                                        Logger2.log("response code =====>", fnSessionDataHaloResult.getErrorCode());
                                        errorInfo = ErrorUtils.buildErrorInfo(this, fnSessionDataHaloResult.getErrorCode());
                                    }
                                    if (errorInfo == null) {
                                        try {
                                            ErrorUtils.registerErrorEvent(this, HaloSDK.getInstance().getFNSessionData().getAccessToken(),
                                                    HaloSDK.getInstance().getFNIDTokenData().getAaid(), fnSessionDataHaloResult.getErrorCode());
                                        } catch (Exception e) {
                                            Logger2.log("EXCEPTION ====>", e.getMessage());
                                        }

                                        errorInfo = ErrorUtils.buildErrorInfo(this, "default");
                                        Logger2.log("response default message =====>", errorInfo.getMessage());
                                    }
                                }

                                showMessageDialog(errorInfo.getTitle(), errorInfo.getMessage(),
                                        getString(R.string.dialog_login_alert__ok), getString(R.string.cancel), errorInfo.getCode());
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * The fragment is tagged with "AccessTokenByRefreshTokenError" and receives it as its error
     * code, which identifies the logout case to the fragment.
     */
    protected void showLogoutDialog(){
        String title = getString(R.string.title_logout);
        String steps = getString(R.string.message_logout);
        String radioBtnTxt = getString(R.string.ok);
        String negButton = getString(R.string.cancel);
        ErrorCodeDialogFragment message = ErrorCodeDialogFragment.newInstance(title,steps,radioBtnTxt, negButton, "AccessTokenByRefreshTokenError");
        message.show(getSupportFragmentManager(),"tag");
    }

    protected void resetAppState() {
        AppUtils.logout(this);
    }

    /**
     * Entry point for the dialog callback. It posts the same non-cancelable fragment that
     * showMessageDialog builds, so it can be called from any thread.
     */
    @Override
    public void showDialog(final String title, final String message, final String posText, final String negText, final String errorCode){
        PinAuthenticationScreen.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorCodeDialogFragment msg = ErrorCodeDialogFragment.newInstance(title, message, posText, negText, errorCode);
                final FragmentManager fm = getSupportFragmentManager();
                msg.setCancelable(false);
                msg.show(fm,"tag");
            }
        });
    }

    /**
     * Relaunches this screen for a re-enrollment. Only the "homescreenbiochange" extra makes
     * isHomescreenBioChange true, and the other key leaves it false. Clearing is_bio_enrolled
     * keeps the new instance from opening a biometric prompt.
     */
    public void restartForBioChange(boolean isHomescreenBioChange) {
        Intent intent = new Intent(PinAuthenticationScreen.this, PinAuthenticationScreen.class);
        intent.putExtra(isHomescreenBioChange ? "homescreenbiochange" : "nohomescreenbiochange", true);
        KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "is_bio_enrolled", false);
        // The third-party enrollment flag is cleared only when no third-party URL is configured.
        if (!AppUtils.hasThirdPartyUrl(PinAuthenticationScreen.this)) {
            KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "is_user_bio_enrolled_for_3rd_party", false);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onRedirect(Context context, String url, String errorCode, String errorMessage){

    }

    /**
     * Posted to the UI thread because most callers are SDK result listeners. The error code goes
     * to the fragment with the texts, and all copies use the tag "tag".
     */
    protected void showMessageDialog( final String title, final String message, final String posText, final String negText, final String errorCode) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorCodeDialogFragment msg = ErrorCodeDialogFragment.newInstance(title, message, posText, negText, errorCode);
                final FragmentManager fm = getSupportFragmentManager();
                msg.setCancelable(false);
                msg.show(fm,"tag");
            }
        });
    }

    /**
     * Refreshes the token in the background only to find pending server conditions. The result
     * never goes through handleHaloResult and never navigates. The first of "919.3", "930.3" or
     * "930.2" found in the message sets its flags, and a success is ignored.
     */
    public void refreshTokenIfBioOptOut() {

        String aId = "";

        if (HaloSDK.getInstance().getFNUserFromSDK() != null
                && HaloSDK.getInstance().getFNUserFromSDK().getAccessID() != null
                && !TextUtils.isEmpty(HaloSDK.getInstance().getFNUserFromSDK().getAccessID())) {
            aId = HaloSDK.getInstance().getFNUserFromSDK().getAccessID();
        }

        // onCreate calls this only after checking that session data is not null.
        String refreshToken = HaloSDK.getInstance().getFNSessionData().getRefreshToken();
        String clientId = HaloSDK.getInstance().getFNSelectedEnv().equalsIgnoreCase("PROD") ? "YOUR_CLIENT_ID_PROD" : "YOUR_CLIENT_ID_NONPROD";

        HaloSDK.getInstance().fnGetNewATFromRT(aId, refreshToken,
                clientId, "YOUR_CLIENT_SECRET", aId, new HaloResultListener<HaloResult<FNSessionData>>() {
                    @Override
                    public void onComplete(HaloResult<FNSessionData> fnSessionDataHaloResult) {
                        if(fnSessionDataHaloResult.getErrorMessage() != null && fnSessionDataHaloResult.getErrorMessage().contains("919.3")) {
                            KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "BIOMETRIC_AGENCY_ERROR_919_3", true);
                            KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "primary_user_logged_in", false);
                            KeyPrefStore.putString(PinAuthenticationScreen.this, "primary_user_info", "");

                            KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "BIO_OPT_OUT_WARNING_RECEIVED", true);
                            KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "BIO_OPT_OUT_WARNING_RECEIVED", true);

                            // The alert is shown only once, and only to a user who accepted the
                            // bio change. Other users just get the flags, which onCreate and
                            // onResume read.
                            if(!KeyPrefStore.getBoolean2(PinAuthenticationScreen.this, "BIOMETRIC_AGENCY_OPTOUT_ALERT")
                                    && KeyPrefStore.getBoolean2(PinAuthenticationScreen.this, "is_user_accepted_bio_change")) {
                                showBioAgencyNotAvailableAlert(savedState);
                            }
                        } else  if(fnSessionDataHaloResult.getErrorMessage() != null &&
                                fnSessionDataHaloResult.getErrorMessage().contains("930.3")) {
                            KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "SIM_SWAP_ERROR_930_3", true);
                        }
                        else  if(fnSessionDataHaloResult.getErrorMessage() != null &&
                                fnSessionDataHaloResult.getErrorMessage().contains("930.2")) {
                            KeyPrefStore.putBoolean(PinAuthenticationScreen.this, "CTN_INACTIVE_ERROR_930_2", true);
                        }
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These three flags are all the state restored on recreation. The spinner is restored
        // separately through the "spinner" preference.
        outState.putBoolean(SHOW_DIALOG_KEY, dialogShowing);
        outState.putBoolean(BIO_ERROR_KEY, bioErrorShown);
        outState.putBoolean(ERROR_DISPLAYED_KEY, errorDisplayed);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // The flag is read again on every resume because another screen may have set or cleared it
        // while this one was paused.
        simSwapError = KeyPrefStore.getBoolean2(this, "SIM_SWAP_ERROR_930_4");
        Long mCurrentTime = KeyPrefStore.getLong2(this, "current_time");
        Logger2.log("PinAuthenticationScreen HaloSDK.getInstance().doesNextLoginTime() : "
                + HaloSDK.getInstance().doesNextLoginTime(mCurrentTime.longValue()));

        // doesNextLoginTime is given the time of the last successful login. When it returns false
        // and there is no SIM swap, the PIN screen is skipped and a full login starts.
        // super.onResume is called before the early return, as the Activity contract requires.
        if(! HaloSDK.getInstance().doesNextLoginTime(mCurrentTime) && !simSwapError) {
            Intent i = new Intent(this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            KeyPrefStore.putBoolean(this, "pin_auth", false);
            finish();
            startActivity(i);
            super.onResume();
            return;
        }

        updateErrorMessage();
        setTitle(R.string.pin_request);
        final boolean bioOptOutWarningReceived = KeyPrefStore.getBoolean2(this, "BIO_OPT_OUT_WARNING_RECEIVED");
        final boolean agencyError919Received = KeyPrefStore.getBoolean2(this, "BIOMETRIC_AGENCY_ERROR_919_3");
        String primaryUserInfo = AppUtils.getPrimaryUserInfo(this);
        String aaId = "";
        if (HaloSDK.getInstance().getFNUserFromSDK() != null
                && HaloSDK.getInstance().getFNUserFromSDK().getAccessID() != null
                && !TextUtils.isEmpty(HaloSDK.getInstance().getFNUserFromSDK().getAccessID())) {
            aaId = HaloSDK.getInstance().getFNUserFromSDK().getAccessID();
        }
        String id = simSwapError ? KeyPrefStore.getString2(this, "current_user") : aaId;

        // The primary user with a SIM and no agency error gets the biometric prompt again on each
        // resume. Otherwise the agency opt-out alert is shown once to a user who accepted the bio
        // change after both the opt-out warning and 919.3 were recorded.
        if(!simSwapError && TextUtils.equals(primaryUserInfo, id) && AppUtils.isFnSimPresent(this) && AppUtils.hasNoAgencyError(this)) {
            checkBiometricEnrollment(null);
        } else if (AppUtils.isFnSimPresent(this) && bioOptOutWarningReceived && agencyError919Received
                && !KeyPrefStore.getBoolean2(this, "BIOMETRIC_AGENCY_OPTOUT_ALERT")
                && KeyPrefStore.getBoolean2(this, "is_user_accepted_bio_change")) {
            showBioAgencyNotAvailableAlert(savedState);
        }

        if (AppUtils.hasThirdPartyUrl(this)) { //3rd Party
            // Tells later screens that this token renewal belongs to a third-party flow.
            KeyPrefStore.putBoolean(this, "token_renewal_coming_from_3rdParty", true);
        }

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so an EAP token request or permission request is under way before
        // the user taps Continue.
        checkPhoneStatePermission();
    }
}
