/*
 * Runs the sign-in screen, which offers two paths. On the credential path, the user enters a
 * username and password, which are sent together with a SIM-derived EAP token and the device id to
 * the SDK's login call. On the federated path, the user types at least three characters, picks an
 * agency from a list loaded from the SDK, and continues into a web view built from a second EAP
 * auth call. Each onStart checks the phone-state permission and then reads the EAP token into
 * eapToken, which both login calls need. Flags in KeyPrefStore ("spinner", "progress", "error",
 * fedChecked and the selected agency values) outlive recreation and drive what onCreate restores.
 * Launching with the "from" extra set to FORGOT_PIN switches to forgot-PIN mode, which changes the
 * layout, the back key and where a successful login goes.
 */
package com.att.cso.fn.MKapp.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.constants.PrefKeys;
import com.att.cso.fn.MKapp.halox.FNSimValidator;
import com.att.cso.fn.MKapp.halox.HaloEapController;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.Adapter.IdpListAdapter;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricEnrollmentActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.cso.fn.MKapp.utils.TextFieldWatcher;
import com.att.cso.fn.MKapp.utils.UrlProvider;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNAuthIDTokenData;
import com.att.fn.halosdk.sdk.model.fn.FNFederatedIDPItem;
import com.att.fn.halosdk.sdk.model.fn.FNSessionData;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;
import com.att.fn.halosdk.sdk.utils.HaloLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Handles authentication of user to access the application.
 */
public class LoginActivity extends AppCompatActivity implements IdpListAdapter.OnIdpClickListener, Callbacks.DialogCallback, Callbacks.RedirectCallback {

    /**
     * The user name field.
     */
    private TextView usernameLabel;

    /**
     * Last transaction used to add the loading fragment; a non-null value tells
     * hideAuthenticatingSpinner that a fragment was added and must be removed.
     */
    private FragmentTransaction transaction;

    /**
     * The password field.
     */
    private TextView passwordLabel;

    /**
     * Sign in button view.
     */
    private Button signInButton;

    /**
     * Forgot password button
     */
    private Button forgotPasswordButton;

    /**
     * User name text field.
     */
    private AppCompatAutoCompleteTextView usernameEditText;

    /**
     * Password text field.
     */
    private EditText passwordEditText;

    /**
     * Frame layout view that is shown when sign in button if pressed.
     */
    private FrameLayout authenticatingFrame;

    /**
     * Text view showing thia is FirstNet application.
     */
    private TextView firstNetLogo;

    /**
     * App version string as Text view.
     */
    private TextView versionText;

    /**
     * Text view having forgot pin text.
     */
    private TextView forgotPinText;

    /**
     * Text view shows title as forgot pin
     */
    private TextView forgotPinTitle;

    /**
     * Tab button for the credential path; showNonFederatedTab and showFederatedTab swap its
     * styling with federatedButton.
     */
    private Button nonFederatedButton;

    /**
     * Fragment to show while waiting
     */
    private LoadingFragment authenticatingFragment;

    /**
     * Federated button
     */
    private Button federatedButton;

    /**
     * Non Federated layout
     */
    private ConstraintLayout nonFederatedLayout;

    /**
     * progressDialog
     */
    private ProgressDialog progressDialog;

    /**
     * Federated layout
     */
    private ConstraintLayout federatedLayout;

    /**
     * button resource to set depending on login all filed filled condition
     */
    private int loginButtonBackgroundRes;

    /**
     * Login type button.
     */
    private Button federatedContinueButton;

    /**
     * Agency search box; once it holds more than two characters, each edit filters idpList into
     * idpItems.
     */
    private EditText federatedAgencyEditText;

    /**
     * Results panel for the agency search; its visibility also decides whether an edit disables
     * the Continue button.
     */
    private LinearLayout idpListLayout;

    /**
     * Its view tag is compared with PrefKeys.tabletPortraitKey to detect the tablet portrait
     * layout, which gets centred gravity in several places.
     */
    private LinearLayout federatedLoginLayout;

    /**
     * Shown at the start of forgot-PIN setup, then hidden again when the non-federated tab is
     * active.
     */
    private LinearLayout loginFromLayout;

    private LinearLayout topInnerLayout;

    private LinearLayout bottomInnerLayout;

    private LinearLayout bottomLayout;

    private LinearLayout federatedInnerLayout;

    /**
     * Filtered agencies bound to the current adapter; onItemClick indexes into this list by
     * position, so it must be the same list the adapter shows.
     */
    private ArrayList<FNFederatedIDPItem> idpItems;

    /**
     * List view for the filtered agencies; it gets a new layout manager and adapter on every
     * filter pass.
     */
    private RecyclerView idpRecyclerView;

    /**
     * Rebuilt around idpItems on each filter pass, with this activity as its click listener.
     */
    private IdpListAdapter idpAdapter;

    /**
     * Shows the match count as "Showing N results", written before the empty-result check.
     */
    private TextView idpCountText;

    private TextView agencyLabel;

    /**
     * Shows the stored agency name when the federated tab opens with an agency already chosen.
     */
    private TextView selectedAgencyText;

    /**
     * Link that returns from the selected-agency view to an empty search box.
     */
    private TextView searchAnotherText;

    private TextView headerText;

    private TextView selectAgencyFromText;

    /**
     * Shown only when the full list is non-empty but no display name matches the input.
     */
    private TextView idpNotFoundText;

    /**
     * Display name of the tapped agency; also restored from the saved bundle under "IDGAGENT".
     */
    private String selectedIdpName;

    /**
     * Filled from the result of the EAP auth call made by fetchAtHash; stays null until that call
     * succeeds.
     */
    private String atHash;

    private RelativeLayout agencyEditLayout;

    /**
     * The first view is bound in bindViews. The federated one is looked up only in
     * onFederatedTabSelected, so it can be null before that, which is why setupForgotPinScreen
     * checks it.
     */
    private TextView doNotSellText, doNotSellFedText;

    /**
     * Token read from the SIM by readEapUsingFnsim; both login calls pass it on, and it stays null
     * until that read succeeds.
     */
    private String eapToken;

    /**
     * Permission request code; onRequestPermissionsResult acts only when the returned code equals
     * this value.
     */
    protected final int requestCode = 1001;

    private final String tag = "LoginActivity";

    private ImageView federatedCancelIcon;

    /**
     * Set by the first completed list load; once it is true, a completion no longer starts another
     * loadIdpList call.
     */
    boolean idpListLoaded = false;

    /**
     * Holds the tapped agency's login URL, and is later overwritten by openWebLogin with the
     * helper URL it builds.
     */
    private String loginUrl = null;

    /**
     * Full agency list, replaced only when the SDK returns a non-empty result; while it is empty,
     * the search hides the results panel.
     */
    private ArrayList<FNFederatedIDPItem> idpList = new ArrayList<>(); // list of item display in RecyclerView

    /**
     * Starts at -1 and is overwritten from the saved bundle when the activity is recreated.
     */
    private int spinnerPosition = -1;

    /**
     * Title applied in onResume; it starts as the log-in string and is replaced with the
     * forgot-PIN title in that mode.
     */
    private String titleText = null;

    /**
     * True when launched with from=FORGOT_PIN; it changes the back key, tablet centring and the
     * routing after a successful login.
     */
    private boolean isFromForgotPin = false;

    /**
     * Taken from the "USER" extra in forgot-PIN mode; after login it is compared
     * case-insensitively with the typed username.
     */
    private String userIdForForgotPin = "";

    /**
     *  To disable continue button
     */
    private void disableContinueButton() {
        // Enabled, clickable and activated are all cleared, so the button neither reacts to taps
        // nor keeps the activated state that enableContinueButton sets.
        federatedContinueButton.setTextColor(ContextCompat.getColor(this, R.color.button_text_color));
        federatedContinueButton.setEnabled(false);
        federatedContinueButton.setClickable(false);
        federatedContinueButton.setActivated(false);
        federatedContinueButton.setBackground(getDrawable(R.drawable.bg_unselected));
        loginButtonBackgroundRes = R.drawable.bg_unselected;
    }

    /**
     * To show federated tab view
     */
    private void showFederatedTab() {
        // Gives the federated tab the filled right-corner background and white text, and gives the
        // other tab the outlined look.
        federatedButton.setBackground(getDrawable(R.drawable.right_corner_button));
        federatedButton.setTextColor(getColor(R.color.text_color_white));
        nonFederatedButton.setTextColor(getColor(R.color.colorPrimaryDark));
        nonFederatedButton.setBackground(getDrawable(R.drawable.left_corner_button));
        doNotSellText.setVisibility(View.VISIBLE);
    }

    /**
     * To show non federated tab view
     */
    private void showNonFederatedTab() {
        // Mirror of showFederatedTab; the do-not-sell link is left to the caller, which sets it
        // according to forgot-PIN mode.
        nonFederatedButton.setBackground(getDrawable(R.drawable.left_corner_black_button));
        nonFederatedButton.setTextColor(getColor(R.color.text_color_white));
        federatedButton.setTextColor(getColor(R.color.colorPrimaryDark));
        federatedButton.setBackground(getDrawable(R.drawable.right_corner_whilte_button));
    }

    /**
     * Used to set different action listeners to the buttons and other components
     */
    private void setUpListeners() {

        // Uses italic while the field is empty and normal type once text exists, then re-checks
        // both fields, because the button depends on both.
        usernameEditText.addTextChangedListener(new TextFieldWatcher(usernameEditText) {
            @Override
            public void onTextValueChanged(TextView view, String value) {
                if (value.length() > 0) {
                    view.setTypeface(null, Typeface.NORMAL);
                } else {
                    view.setTypeface(null, Typeface.ITALIC);
                }
                if (isCredentialsValid()) {
                    enableSignInButton();
                } else {
                    disableSignInButton();
                }
            }
        });

        // The password watcher only re-evaluates the sign-in button; it leaves the typeface alone.
        passwordEditText.addTextChangedListener(new TextFieldWatcher(passwordEditText) {
            @Override
            public void onTextValueChanged(TextView view, String value) {
                if (isCredentialsValid()) {
                    enableSignInButton();
                } else {
                    disableSignInButton();
                }
            }
        });

        /*  Whitespace restriction for edittext*/
        InputFilter filter = new InputFilter() {
            // Returning "" drops the whole inserted chunk if any character in it is whitespace,
            // and returning null keeps the input as typed. For example, pasting "ab c" inserts
            // nothing, while typing "abc" is accepted.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };

        //Applies no whitespace property of two edittext
        passwordEditText.setFilters(new InputFilter[]{filter});
        // setFilters replaces any filters the fields already had, so this single no-whitespace
        // filter is the only one left on each.
        usernameEditText.setFilters(new InputFilter[]{filter});

        // Makes the keyboard show a Done action for the username field instead of moving to the
        // next field.
        usernameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        /*click event of sign-in button*/
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The pin_create flag is written on every tap, before the fields are checked.
                KeyPrefStore.putBoolean(LoginActivity.this, "pin_create", true);
                // The trimmed copies are used only for the emptiness checks; startEapLogin reads
                // the field text again without trimming.
                String userName = usernameEditText.getText().toString().trim();
                String userPass = passwordEditText.getText().toString().trim();

                if (userName.length() == 0) {
                    usernameEditText.setError(getString(R.string.user_name_error));
                    usernameEditText.requestFocus();//Sets the focus on edittext if it is focusable
                } else if (userPass.length() == 0) {
                    passwordEditText.setError(getString(R.string.password_error));
                    passwordEditText.requestFocus();//Sets the focus on edittext if it is focusable
                } else {
                    // Network availability is checked before the spinner or any SIM work. The
                    // click already runs on the UI thread, so the posted Runnable runs right away.
                    if (!AppUtils.isNetworkAvailable(LoginActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showConnectionErrorDialog();
                            }
                        });
                    } else {
                        hideKeyboard(v);

                        // The spinner locks orientation and disables both fields before the
                        // asynchronous login starts.
                        showAuthenticatingSpinner();

                        // Without a supported SIM, the spinner is hidden again so the fields are
                        // re-enabled, and the no-SIM screen opens instead of a login.
                        boolean isFnSimPresent = AppUtils.isFnSimPresent(LoginActivity.this);

                        if (!isFnSimPresent) {
                            hideAuthenticatingSpinner();
                            startActivity(new Intent(LoginActivity.this, NoSimScreenActivity.class));
                        } else {
                            startEapLogin();
                        }
                    }
                }
            }
        });

        /*click event of Forgot Password button*/

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // In forgot-PIN mode this button is relabelled Cancel by setupForgotPinScreen and
                // simply closes the screen.
                final Intent callingIntent = getIntent();
                final String from = callingIntent.getStringExtra("from");
                if (from != null && from.equals("FORGOT_PIN")) {
                    finish();
                } else {
                    final Intent forgotPasswordIntent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                    // Flag recorded for the forgot-password screen before it starts, marking that
                    // it was opened from here.
                    KeyPrefStore.putBoolean(LoginActivity.this, "user_coming_from_login_screen", true);
                    startActivity(forgotPasswordIntent);
                }
            }
        });

        federatedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFederatedTabSelected();
            }
        });
        nonFederatedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNonFederatedTabSelected();
            }
        });
        federatedContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the list selection into idpUrl and idpAgent, which openWebLogin and the
                // next onFederatedTabSelected read, then starts the EAP auth.
                KeyPrefStore.putBoolean(LoginActivity.this, "pin_create", true);
                KeyPrefStore.putString(LoginActivity.this, PrefKeys.idpUrl, KeyPrefStore.getString2(LoginActivity.this, PrefKeys.idpSelectedUrlFromList));
                KeyPrefStore.putString(LoginActivity.this, PrefKeys.idpAgent, KeyPrefStore.getString2(LoginActivity.this,PrefKeys.idpAgentFromList));
                startFederatedLogin();
            }
        });

        federatedAgencyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit while results are showing disables Continue, because an earlier tap no
                // longer matches the text.
                if(idpListLayout.isShown()){
                    disableContinueButton();
                }
                // Filtering starts at the third character. "ab" hides the panel, while "abc" shows
                // it and filters.
                if (s.length() > 2) {
                    if (idpList == null) { // error condition
                        return;
                    }
                    /**
                     * Making portrait view of layout
                     */
                    if (federatedLoginLayout.getTag().equals(PrefKeys.tabletPortraitKey) && !isFromForgotPin) {
                        federatedLoginLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        final float scale = getResources().getDisplayMetrics().density;
                        int pixels = (int) (scale * 450);
                        agencyLabel.setLayoutParams(new LinearLayout.LayoutParams(pixels, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }

                    federatedCancelIcon.setVisibility(View.VISIBLE);
                    idpListLayout.setVisibility(View.VISIBLE);
                    selectAgencyFromText.setVisibility(View.VISIBLE);

                    // onItemClick sets isItemSelected before it writes the chosen name into this
                    // field, which fires this watcher. In that case the flag is cleared and the
                    // panel hidden instead of filtering again.
                    if (!KeyPrefStore.getBoolean2(LoginActivity.this, PrefKeys.isItemSelected)) {
                        String input = federatedAgencyEditText.getText().toString();
                        idpItems.clear();
                        for (FNFederatedIDPItem item : idpList) {
                            // Case-insensitive substring match on the display name. For example,
                            // input "VAL" matches "North Valley".
                            if (item.getIdpDisplayName().toLowerCase().contains(input.toLowerCase())) {
                                idpItems.add(item);
                            }
                        }
                        // The count is written before the zero-match check, so no matches shows
                        // "Showing 0 results" together with the not-found text.
                        idpCountText.setText("Showing " + idpItems.size() + " results");
                        // An empty full list, such as before loadIdpList has delivered, hides the
                        // panel instead of reporting no matches.
                        if (idpList.size() != 0) {
                            if (idpItems.size() == 0) {
                                idpNotFoundText.setVisibility(View.VISIBLE);
                                idpNotFoundText.setText(getResources().getText(R.string.new_login_no_idp));
                                return;
                            }

                            // A fresh adapter and layout manager are bound on every keystroke that
                            // reaches this point.
                            idpAdapter = new IdpListAdapter(LoginActivity.this, idpItems);
                            idpAdapter.setOnItemClickListener(LoginActivity.this);
                            idpRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            idpRecyclerView.setAdapter(idpAdapter);
                            idpNotFoundText.setVisibility(View.GONE);
                        } else {
                            idpListLayout.setVisibility(View.GONE);
                            selectAgencyFromText.setVisibility(View.GONE);
                        }
                    } else {
                        KeyPrefStore.putBoolean(LoginActivity.this,PrefKeys.isItemSelected,false);
                        idpListLayout.setVisibility(View.GONE);
                        selectAgencyFromText.setVisibility(View.GONE);
                    }
                } else {
                    /**
                     * Making tab view of layout
                     */
                    if (federatedLoginLayout.getTag().equals(PrefKeys.tabletPortraitKey) && !isFromForgotPin) {
                        federatedLoginLayout.setGravity(Gravity.NO_GRAVITY);
                        final float scale = getResources().getDisplayMetrics().density;

                    }
                    federatedCancelIcon.setVisibility(View.GONE);
                    idpListLayout.setVisibility(View.GONE);
                    selectAgencyFromText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        federatedCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher with length 0, which hides the panel. The
                // stored selection is then wiped and Continue disabled.
                federatedAgencyEditText.getText().clear();
                idpItems.clear();
                resetLoginPrefs();
                disableContinueButton();
            }
        });
        searchAnotherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the search state: the label, an empty visible search box, and no stored
                // selection, so Continue stays disabled until a new pick.
                agencyLabel.setText(R.string.new_login_agency_name);
                selectedAgencyText.setVisibility(View.GONE);
                idpListLayout.setVisibility(View.GONE);
                selectAgencyFromText.setVisibility(View.GONE);
                federatedAgencyEditText.setVisibility(View.VISIBLE);
                agencyEditLayout.setVisibility(View.VISIBLE);
                federatedAgencyEditText.getText().clear();
                searchAnotherText.setVisibility(View.GONE);
                if (federatedLoginLayout.getTag().equals(PrefKeys.tabletPortraitKey)) {
                    federatedInnerLayout.setGravity(Gravity.NO_GRAVITY);
                }
                idpItems.clear();
                resetLoginPrefs();
                disableContinueButton();
            }
        });
    }

    /**
     * for eap login
     */
    private void startEapLogin(){

        // Turns off automatic redirect following for every HttpURLConnection in the process, not
        // just the SDK's requests.
        HttpURLConnection.setFollowRedirects(false);

        String push_token = KeyPrefStore.getString2(LoginActivity.this, "push_token");
        Logger2.log("Push Notification",push_token);

        // An empty device id is treated like a missing SIM: the spinner is hidden and the no-SIM
        // screen opens.
        String imei = AppUtils.getDeviceImei(this);

        if (imei.isEmpty() || imei.equals("")){
            hideAuthenticatingSpinner();
            startActivity(new Intent(LoginActivity.this, NoSimScreenActivity.class));
            return;
        }

        // The biometric status may be null; it is passed to the login call either way.
        String isBioOnOrOff_status = AppUtils.getBioStatus(LoginActivity.this);
        if (isBioOnOrOff_status != null) {
            Logger2.log("Is Device Biometric On or OFF:: ",isBioOnOrOff_status);
        }
        Logger2.log("Is Device Biometric On or OFF:: NULL");

        String uid = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // Grant type sent with the username and password.
        String grantType = "urn:ibm:security:authentication:asf:eapPassAuth";

        // Sends the device id, credentials, biometric status, push token and eapToken.
        // hideAuthenticatingSpinner posts to the UI thread itself, so the callback can call it
        // directly.
        HaloSDK.getInstance().fnLoginWithUidPass(imei, uid, isBioOnOrOff_status, password, push_token, 0,
                eapToken, grantType, new HaloResultListener<HaloResult<FNSessionData>>() {
                    @Override
                    public void onComplete(HaloResult<FNSessionData> result) {
                        hideAuthenticatingSpinner();
                        if (result != null) {
                            // Success means that both the error code and the error message are
                            // null.
                            if (result.getErrorCode() == null && result.getErrorMessage() == null) {
                                navigateAfterLoginSuccess();
                            } else if(orEmpty(result.getErrorMessage()).contains("<html") || orEmpty(result.getErrorMessage()).contains("html>")){
                                showSystemUnavailableDialog();
                            }else {
                                // Codes are checked in both the message and the code, in this
                                // order: 910.12, then 930.4, then 930.2, then a description
                                // lookup. The first match returns.
                                if (orEmpty(result.getErrorMessage()).equals("910.12") || orEmpty(result.getErrorMessage()).contains("910.12")
                                        || orEmpty(result.getErrorCode()).equals("910.12") || orEmpty(result.getErrorCode()).contains("910.12")) {
                                    new ErrorPresenter(LoginActivity.this).onErrorResponse("910.12", "910.12");
                                    return;
                                }

                                if (orEmpty(result.getErrorMessage()).contains("930.4")) {
                                    // For 930.4, a flag and the typed username are stored before
                                    // the presenter handles the code.
                                    KeyPrefStore.putBoolean(LoginActivity.this, "SIM_SWAP_ERROR_930_4", true);
                                    KeyPrefStore.putString(LoginActivity.this, "current_user", usernameEditText.getText().toString());
                                    new ErrorPresenter(LoginActivity.this).onErrorResponse("930.4", "930.4");
                                    return;
                                }

                                if (orEmpty(result.getErrorMessage()).equals("930.2") || orEmpty(result.getErrorMessage()).contains("930.2")
                                        || orEmpty(result.getErrorCode()).equals("930.2") || orEmpty(result.getErrorCode()).contains("930.2")) {
                                    // For 930.2, access is revoked with a client id chosen by the
                                    // SDK's selected environment, and current_user is removed
                                    // before the presenter runs.
                                    String tempClientID = HaloSDK.getInstance().getFNSelectedEnv().equalsIgnoreCase("PROD") ? "YOUR_PROD_CLIENT_ID" : "YOUR_LAB_CLIENT_ID";
                                    HaloSDK.getInstance().revokeFNUserAccess(tempClientID, "YOUR_CLIENT_SECRET");

                                    KeyPrefStore.remove(LoginActivity.this, "current_user");

                                    new ErrorPresenter(LoginActivity.this).onErrorResponse("930.2", "930.2");
                                    return;
                                }

                                // If AppUtils maps the message to a description, that text is
                                // passed as both the code and the message; otherwise the raw pair
                                // is passed.
                                if (AppUtils.getErrorDescription(result.getErrorMessage()) != null) {
                                    String errorMessage = AppUtils.getErrorDescription(result.getErrorMessage());
                                    new ErrorPresenter(LoginActivity.this).onErrorResponse(errorMessage, errorMessage);
                                } else {
                                    new ErrorPresenter(LoginActivity.this).onErrorResponse(result.getErrorCode(), result.getErrorMessage());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * gives true when both credentials(Username and password) are valid; False otherwise
     *
     * @return true | false
     */
    private boolean isCredentialsValid() {
        // Each field needs at least five characters. "abcd" keeps the button disabled, while
        // "abcde" in both fields enables it.
        return usernameEditText.length() > 4 && passwordEditText.length() > 4;
    }

    /**
     * function to change views on selection of Federated tab
     */
    private void onFederatedTabSelected(){
            // fedChecked is read by bindViews and setupForgotPinScreen to pick the tab when the
            // screen is rebuilt.
            KeyPrefStore.putBoolean(getApplication(), PrefKeys.fedChecked, true);
            showFederatedTab();
            federatedLayout.setVisibility(View.VISIBLE);
            nonFederatedLayout.setVisibility(View.GONE);
            // The federated do-not-sell link is looked up and given its listener each time this
            // tab is selected.
            doNotSellFedText = findViewById(R.id.do_not_sell_my_info_fed);
            doNotSellFedText.setVisibility(View.VISIBLE);
            doNotSellFedText.setVisibility(View.VISIBLE);
            doNotSellFedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPrivacyRights();
                }
            });
            federatedContinueButton.setVisibility(View.VISIBLE);
            // The federated EULA labels are hidden in forgot-PIN mode and shown otherwise; the
            // non-federated ones are always hidden here.
            final Intent callingIntent = getIntent();
            final String from = callingIntent.getStringExtra("from");
            if (from != null && from.equals("FORGOT_PIN")) {
                findViewById(R.id.eula_label_fed_text).setVisibility(View.GONE);
                findViewById(R.id.eula_label_fed_link).setVisibility(View.GONE);
            } else {
                findViewById(R.id.eula_label_fed_text).setVisibility(View.VISIBLE);
                findViewById(R.id.eula_label_fed_link).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.eula_label_text).setVisibility(View.GONE);
            findViewById(R.id.eula_label_link).setVisibility(View.GONE);
            // A stored agency (set by an earlier Continue) shows the selected-agency view.
            // Otherwise, a list pick with non-empty text is accepted, and in any other case
            // Continue stays disabled.
            if (!KeyPrefStore.getString2(LoginActivity.this, PrefKeys.idpAgent).equals("")) {
                selectedAgencyText.setText(KeyPrefStore.getString2(LoginActivity.this, PrefKeys.idpAgent));
                federatedAgencyEditText.setVisibility(View.GONE);
                agencyEditLayout.setVisibility(View.GONE);
                searchAnotherText.setVisibility(View.VISIBLE);
                agencyLabel.setText(R.string.new_login_your_selected_agency);
                agencyLabel.setContentDescription(getString(R.string.new_login_your_selected_agency));
                agencyLabel.setTypeface(null, Typeface.NORMAL);
                selectedAgencyText.setVisibility(View.VISIBLE);
                federatedCancelIcon.setVisibility(View.GONE);
                // On tablet portrait, forgot-PIN mode centres the federated layouts, while normal
                // mode clears their gravity.
                if (federatedLoginLayout.getTag().equals(PrefKeys.tabletPortraitKey)){
                    if (isFromForgotPin){
                        bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        federatedLoginLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        federatedInnerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    }else {
                        federatedInnerLayout.setGravity(Gravity.NO_GRAVITY);
                        bottomLayout.setGravity(Gravity.NO_GRAVITY);
                        federatedLoginLayout.setGravity(Gravity.NO_GRAVITY);
                    }
                }

            }else if (!KeyPrefStore.getString2(LoginActivity.this, PrefKeys.idpAgentFromList).equals("")
                    && federatedAgencyEditText.getText().length()!=0) {

            }else {
                // Returning here skips enableContinueButton; both non-returning branches fall
                // through to enable it.
                disableContinueButton();
                return;
            }
            enableContinueButton();
    }

    /**
     * function for Non federated tab
     */
    private void onNonFederatedTabSelected(){
            // Stores the choice so the credential tab reopens after recreation.
            KeyPrefStore.putBoolean(LoginActivity.this, PrefKeys.fedChecked, false);
            showNonFederatedTab();
            nonFederatedLayout.setVisibility(View.VISIBLE);
            federatedLayout.setVisibility(View.GONE);
            doNotSellText.setVisibility(View.GONE);
            federatedContinueButton.setVisibility(View.GONE);
            federatedContinueButton.setVisibility(View.GONE);
            // The EULA labels and do-not-sell link are hidden in forgot-PIN mode; otherwise they
            // are shown for this tab.
            final Intent callingIntent = getIntent();
            final String from = callingIntent.getStringExtra("from");
            if (from != null && from.equals("FORGOT_PIN")) {
                findViewById(R.id.eula_label_text).setVisibility(View.GONE);
                findViewById(R.id.eula_label_link).setVisibility(View.GONE);
                doNotSellText.setVisibility(View.GONE);
            } else {
                findViewById(R.id.eula_label_text).setVisibility(View.VISIBLE);
                findViewById(R.id.eula_label_link).setVisibility(View.VISIBLE);
                doNotSellText.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.eula_label_fed_text).setVisibility(View.GONE);
            findViewById(R.id.eula_label_fed_link).setVisibility(View.GONE);
    }

    /**
     * This function stores all the data to prefs for Login Success
     */
    private void saveLoginPrefs() {

        // Resets the warning and modal flags and records elapsedRealtime, which counts from device
        // boot rather than wall-clock time.
        KeyPrefStore.putBoolean(LoginActivity.this, "FIRST_TIME_LOGIN", true);
        KeyPrefStore.putBoolean(LoginActivity.this, "BIOMETRIC_AGENCY_ERROR_919_3", false);
        KeyPrefStore.putBoolean(LoginActivity.this, "BIO_OPT_OUT_WARNING_RECEIVED", false);
        KeyPrefStore.putBoolean(LoginActivity.this, "app_boot_state", false);
        KeyPrefStore.putBoolean(LoginActivity.this, "bio_change_modal_displayed", false);
        KeyPrefStore.putLong(LoginActivity.this, "current_time", SystemClock.elapsedRealtime());
        // Clearing fedChecked makes the next login screen open on the credential tab.
        KeyPrefStore.putBoolean(getApplication(), PrefKeys.fedChecked, false);

        String username = usernameEditText.getText().toString().trim();
        // The trimmed username is passed through AppUtils.identity before being saved as the
        // recent username.
        AppUtils.saveRecentUsername(LoginActivity.this, AppUtils.identity(username));

        // Set only when no third-party URL is stored; onResume reads it to skip straight to the
        // home screen.
        if (!AppUtils.hasThirdPartyUrl(this)) {
            KeyPrefStore.putBoolean(LoginActivity.this, "is_user_signed_in_for_3rd_party", true);
        }
    }

    /**
     * This function is used to navigate after login success
     */
    private void navigateAfterLoginSuccess() {

        Logger2.log("LoginActivity", "====LoginActivity navigateAfterLoginSuccess : WARNING:: " + HaloSDK.getInstance().getFNIDTokenData().getWarning());

        saveLoginPrefs();
        FNAuthIDTokenData idTokenData = HaloSDK.getInstance().getFNIDTokenData();

        Logger2.log("LoginActivity", "====LoginActivity navigateAfterLoginSuccess : isFromForgotPIN : " + isFromForgotPin);
        Logger2.log("LoginActivity", "====LoginActivity navigateAfterLoginSuccess : userIDForForgotPin : " + userIdForForgotPin);
        Logger2.log("LoginActivity", "====LoginActivity navigateAfterLoginSuccess : entered userid : "  + usernameEditText.getText().toString().trim());

        // The forgot-PIN shortcut applies only when the typed username matches the passed user
        // (ignoring case) and the token has a non-empty mkid guid. It opens ChangePinActivity on a
        // cleared task.
        if (isFromForgotPin && ((userIdForForgotPin != null) && userIdForForgotPin.equalsIgnoreCase(usernameEditText.getText().toString().trim()))) {
            Logger2.log("LoginActivity", "====LoginActivity navigateAfterLoginSuccess : idTokenData : " + idTokenData);
                if (idTokenData != null) {
                    String mkIdGuid = idTokenData.getMkid_guid();
                    Logger2.log("LoginActivity", "====LoginActivity navigateAfterLoginSuccess : mkIdGuid : " + mkIdGuid);
                    if (!TextUtils.isEmpty(mkIdGuid)) {
                        Intent changePinIntent = new Intent(this, ChangePinActivity.class);
                        changePinIntent.putExtra("from", "FORGOT_PIN");
                        changePinIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(changePinIntent);
                        finish();
                        return;
                    }
                }
        }

        Intent intent;
        // Routing: null token data or an empty guid goes to PinCreationScreen. Otherwise the order
        // is expired PIN first, then biometric enrollment, then the logout reminder.
        if (idTokenData != null) {
            String mkIdGuid = idTokenData.getMkid_guid();

            if (TextUtils.isEmpty(mkIdGuid)) {
                intent = new Intent(this, PinCreationScreen.class);
                intent.putExtra("id_token", mkIdGuid);
            } else {
                // Once a guid exists, the PIN and password warning flags are reset before routing.
                KeyPrefStore.putBoolean(LoginActivity.this, "PASS_WARNING", false);
                KeyPrefStore.putBoolean(LoginActivity.this, "PIN_WARNING", false);
                KeyPrefStore.putBoolean(LoginActivity.this, "PIN_PASS_WARNING", false);

                // Enrollment is offered only when the device is capable, the user has not seen it
                // before, and the organisation has opted in.
                boolean showBiometric = KeyPrefStore.getBoolean2(this, "primary_user_seen_bio");
                boolean biometricOptIn = AppUtils.hasBioOrgOptIn(this);


                if (hasExpiredPin(idTokenData.getWarning())) {
                    intent = new Intent(this, ExpiredPinActivity.class);
                    intent.putExtra("from", "pin_has_expired_true");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("EXPIRED", "PIN_EXPIRED");
                } else if (AppUtils.isDeviceBiometricCapable(this) && !showBiometric && biometricOptIn) {
                    intent = new Intent(this, BiometricEnrollmentActivity.class);
                } else {
                    intent = new Intent(this, LogoutReminderActivity.class);
                }
            }
        } else {
            intent = new Intent(this, PinCreationScreen.class);
        }
        // Clearing the task keeps the login screen out of the back stack for whichever screen was
        // chosen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a spinner after sign in button is pressed.
     */
    private void showAuthenticatingSpinner() {
        // SCREEN_ORIENTATION_LOCKED keeps the current orientation while the request runs. The
        // "spinner" preference lets onCreate and onConfigurationChanged show the spinner again
        // after recreation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        authenticatingFrame.setVisibility(View.VISIBLE);
        usernameEditText.setEnabled(false);
        passwordEditText.setEnabled(false);
        KeyPrefStore.putBoolean(LoginActivity.this, "spinner", true);
        // Each call adds a new LoadingFragment and keeps its transaction, so
        // hideAuthenticatingSpinner knows one was added.
        transaction = getSupportFragmentManager().beginTransaction();
        authenticatingFragment = new LoadingFragment();
        transaction.add(R.id.authenticatingFrame, authenticatingFragment);
        transaction.commit();
    }

    /**
     * Hides the spinner after authentication is completed.
     */
    private void hideAuthenticatingSpinner() {
        // Posting to the UI thread lets SDK callbacks on other threads call this method.
        LoginActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                authenticatingFrame.setVisibility(View.INVISIBLE);
                KeyPrefStore.putBoolean(LoginActivity.this, "spinner", false);
                usernameEditText.setEnabled(true);
                passwordEditText.setEnabled(true);
                if(transaction != null){
                    // commitAllowingStateLoss lets the removal go through even after the state is
                    // saved, where a plain commit throws IllegalStateException.
                    getSupportFragmentManager().beginTransaction().remove(authenticatingFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Used to start Federated login
     */
    private void startFederatedLogin(){
        // The SIM check runs before the progress dialog, so a missing SIM never shows the dialog.
        boolean isFnSimPresent = AppUtils.isFnSimPresent(LoginActivity.this);

        if (!isFnSimPresent) {
            startActivity(new Intent(LoginActivity.this, NoSimScreenActivity.class));
            return;
        }

        showProgressDialog();

        HttpURLConnection.setFollowRedirects(false);

        String imei = AppUtils.getDeviceImei(this);
        if (imei.isEmpty() || imei.equals("")){
            dismissProgressDialog();
            startActivity(new Intent(LoginActivity.this, NoSimScreenActivity.class));
            return;
        }

        // The push token is sent only when notifications are enabled; otherwise an empty string is
        // sent.
        String push_token = "";
        if ( AppUtils.areNotificationsEnabled(this)) {
            push_token = KeyPrefStore.getString2(LoginActivity.this, "push_token");
        }

        // Uses the EAP auth grant type; the callback re-posts to the UI thread because it touches
        // dialogs and starts activities.
        HaloSDK.getInstance().fnEAPAuth(imei, eapToken, push_token, "urn:ibm:security:authentication:asf:EAPAuth", new HaloResultListener<HaloResult<FNAuthIDTokenData>>() {
            @Override
            public void onComplete(final HaloResult<FNAuthIDTokenData> result) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if(result != null) {
                            if (result.getErrorCode() == null && result.getErrorMessage() == null) {

                                // The IMSI returned by the server must pass FNSimValidator; if it
                                // does not, the no-SIM screen opens instead of the web login.
                                String deviceImsi = result.getResult().getDevice_imsi();
                                boolean imsiSupported = FNSimValidator.isSupportedImsi(deviceImsi);

                                Logger2.log("LoginActivity", "====EAPAUth deviceImsi :" + deviceImsi + ", validImsi : " + imsiSupported);
                                if (imsiSupported) {

                                    String processInfo = result.getResult().getProcess_info();
                                    Logger2.log("LoginActivity", "====EAPAUth processInfo :" + processInfo);
                                    // The process info passes through AppUtils.identity before it
                                    // becomes part of the web login URL.
                                    processInfo = AppUtils.identity(processInfo);
                                    openWebLogin(processInfo);
                                } else {
                                    startActivity(new Intent(LoginActivity.this, NoSimScreenActivity.class));
                                }
                            } else {
                                Logger2.log("LoginActivity", "====Login Error Code:"+ result.getErrorCode());
                                Logger2.log("LoginActivity", "====Login Error Message :"+ result.getErrorMessage());
                                Logger2.log("LoginActivity", "No process Info available");
                                // An HTML message or code 900 shows the system-unavailable dialog.
                                // Otherwise 930.2 revokes access, 910.12 goes to the presenter,
                                // and anything else goes to showErrorDialog.
                                if (orEmpty(result.getErrorMessage()).contains("<html") || orEmpty(result.getErrorMessage()).contains("html>")
                                        || orEmpty(result.getErrorCode()).equals("900")) {
                                    showSystemUnavailableDialog();
                                } else {
                                    if (orEmpty(result.getErrorMessage()).equals("930.2") || orEmpty(result.getErrorMessage()).contains("930.2") ||
                                            orEmpty(result.getErrorCode()).equals("930.2") || orEmpty(result.getErrorCode()).contains("930.2")) {
                                        String tempClientID = HaloSDK.getInstance().getFNSelectedEnv().equalsIgnoreCase("PROD") ? "YOUR_PROD_CLIENT_ID" : "YOUR_LAB_CLIENT_ID";
                                        HaloSDK.getInstance().revokeFNUserAccess(tempClientID, "YOUR_CLIENT_SECRET");

                                        KeyPrefStore.remove(LoginActivity.this, "current_user");

                                        new ErrorPresenter(LoginActivity.this).onErrorResponse("930.2", "930.2");
                                        return;
                                     }
                                    if (orEmpty(result.getErrorMessage()).equals("910.12") || orEmpty(result.getErrorMessage()).contains("910.12") ||
                                            orEmpty(result.getErrorCode()).equals("910.12") || orEmpty(result.getErrorCode()).contains("910.12")) {
                                        new ErrorPresenter(LoginActivity.this).onErrorResponse("910.12", "910.12");
                                    } else {
                                        // The code is passed through orEmpty because
                                        // showErrorDialog calls contains on it.
                                        showErrorDialog(result.getErrorMessage(), orEmpty(result.getErrorCode()));
                                    }
                                }
                            }
                        }
                    }
                });


            }
        });
    }

    /**
     * Lets the equals and contains checks run on a null code or message; an empty string contains
     * none of the checked codes.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private void showProgressDialog() {
        Logger2.log(tag, "showProgressDialog called");
        // Each call closes a dialog that is still showing before creating a new one, so the field
        // always holds the only open dialog.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        // The "progress" preference lets onCreate reopen the dialog after recreation and onDestroy
        // dismiss it.
        KeyPrefStore.putBoolean(LoginActivity.this, "progress", true);
    }

    private void dismissProgressDialog() {
        Logger2.log(tag, "dismissProgressDialog called");
        // The preference is cleared only when a showing dialog is dismissed; if no dialog is
        // showing, it stays as it was.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            KeyPrefStore.putBoolean(LoginActivity.this, "progress", false);
        }
    }

    /**
     * The "error" flag tells onCreate to hide the spinner and clear the flag when the activity is
     * recreated.
     */
    private void showSystemUnavailableDialog() {
        LoginActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorScreenDialogFragment errorScreenDialogFragment = ErrorScreenDialogFragment.newInstance(R.string.alert,
                        getString(R.string.system_unavailable_description), R.string.dialog_login_alert__ok);
                errorScreenDialogFragment.show(getSupportFragmentManager(), "tag");
                KeyPrefStore.putBoolean(LoginActivity.this, "error", true);
            }
        });
    }

    /**
     * This function is used to read eap token
     */
    private void readEapUsingFnsim() {
        // Called from checkPhonePermissionAndLogin on each onStart once the permission is granted;
        // success chains into fetchAtHash.
        Logger2.log(tag, "Login : readEapUsingFNSIM called");

        showProgressDialog();

        HaloEapController eapController = new HaloEapController(this);
        eapController.requestEapToken(new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(final HaloResult<String> result) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        String eapTokenErrorCode = result.getErrorCode();
                        Logger2.log(tag, "Login : readEapUsingFNSIM errorCode : " + eapTokenErrorCode);
                        // A null or empty error code counts as success. FLAG_PROD defaults to
                        // true; when it is false, PrefKeys.labPrefix is prepended to the token.
                        if (eapTokenErrorCode == null || eapTokenErrorCode.equals("")) {
                            if (KeyPrefStore.getBooleanDefaultTrue(LoginActivity.this, "FLAG_PROD")) {
                                eapToken = result.getResult();
                            } else {
                                eapToken = PrefKeys.labPrefix + result.getResult();
                            }
                            // The token is also kept in preferences under "real_eap_token" before
                            // the second auth call starts.
                            KeyPrefStore.putString(LoginActivity.this, "real_eap_token", eapToken);
                            Logger2.log(tag, "Login : readEapUsingFNSIM mEapToken read");
                            fetchAtHash();
                        } else {
                            Logger2.log(tag, "Login : readEapUsingFNSIM getErrorMessage : " + result.getErrorMessage());
                            // Any token read error opens the no-SIM screen; eapToken keeps its
                            // previous value.
                            startActivity(new Intent(LoginActivity.this, NoSimScreenActivity.class));
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears both stored agency and URL pairs and the selection flag, and sets the agency label
     * back to bold.
     */
    private void resetLoginPrefs() {
        KeyPrefStore.putBoolean(LoginActivity.this, PrefKeys.isItemSelected, false);
        KeyPrefStore.putString(LoginActivity.this,PrefKeys.idpUrl,"");
        KeyPrefStore.putString(LoginActivity.this,PrefKeys.idpAgent,"");
        KeyPrefStore.putString(LoginActivity.this,PrefKeys.idpAgentFromList,"");
        KeyPrefStore.putString(LoginActivity.this,PrefKeys.idpSelectedUrlFromList,"");
        agencyLabel.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Used to fetch atHash
     */
    private void fetchAtHash(){
        // Runs once the SIM token has been read. It repeats the SIM and device id checks and can open the no-SIM
        // screen on its own.
        boolean isFnSimPresent = AppUtils.isFnSimPresent(LoginActivity.this);

        if (!isFnSimPresent) {
            startActivity(new Intent(LoginActivity.this, NoSimScreenActivity.class));
            return;
        }

        String imei = AppUtils.getDeviceImei(this);
        if (imei.isEmpty() || imei.equals("")){
            startActivity(new Intent(LoginActivity.this, NoSimScreenActivity.class));
            return;
        }
        String push_token = "";
        if ( AppUtils.areNotificationsEnabled(this)) {
            push_token = KeyPrefStore.getString2(LoginActivity.this, "push_token");
        }
        HaloSDK.getInstance().fnEAPAuth(imei, eapToken, push_token, "urn:ibm:security:authentication:asf:EAPAuth", new HaloResultListener<HaloResult<FNAuthIDTokenData>>() {
            @Override
            public void onComplete(final HaloResult<FNAuthIDTokenData> result) {
                // Only the success path writes atHash; error results leave it unchanged. This
                // callback runs without a post to the UI thread.
                if (result.getErrorCode() == null && result.getErrorMessage() == null) {
                    atHash = result.getResult().getAt_hash();
                } else {
                    if (orEmpty(result.getErrorMessage()).contains("<html") || orEmpty(result.getErrorMessage()).contains("html>")
                            || orEmpty(result.getErrorCode()).equals("900")) {
                    } else {
                    }
                }
            }

        });
    }


    /**
     * Shows connection error dialog after internet connection error
     */
    private void showConnectionErrorDialog() {
        // The connection dialog cannot be dismissed by tapping outside or pressing back.
        ConnectionErrorDialog connectionDialog = ConnectionErrorDialog.newInstance(R.string.connection_error, R.string.connection_message,
                R.string.ok, true);
        connectionDialog.show(getSupportFragmentManager(), "tag");
        connectionDialog.setCancelable(false);
    }

    /**
     * Finds different views from layout and sets their values
     */
    private void bindViews(Bundle savedInstanceState) {

        usernameLabel = findViewById(R.id.username_label);
        passwordLabel = findViewById(R.id.password_label);

        signInButton = findViewById(R.id.signin_button);

        // Sign-in starts disabled; the text watchers enable it once isCredentialsValid holds.
        signInButton.setBackground(getDrawable(R.drawable.bg_unselected));
        signInButton.setEnabled(false);

        forgotPinTitle = findViewById(R.id.forgot_pin_title);

        usernameEditText = findViewById(R.id.username_editText);

        passwordEditText = findViewById(R.id.password_editText);

        forgotPasswordButton = findViewById(R.id.forgot_password_button);

        FrameLayout topBar = findViewById(R.id.top_bar);

        firstNetLogo = findViewById(R.id.first_net_logo);

        authenticatingFrame = findViewById(R.id.authenticatingFrame);

        forgotPinText = findViewById(R.id.forgotpin_txtview);

        versionText = findViewById(R.id.version_number);

        Intent callingIntent = getIntent();

        // The "from" extra is read once here to choose forgot-PIN mode at the end of binding.
        String from = callingIntent.getStringExtra("from");
        Logger2.log(tag, "onCreate  : FORGOT_PIN : " + from);

        federatedButton = findViewById(R.id.login_federated_radio_button);
        nonFederatedButton = findViewById(R.id.login_non_federated_radio_button);
        nonFederatedLayout = findViewById(R.id.login_non_federated_layout);
        federatedLayout = findViewById(R.id.login_federated_layout);
        federatedContinueButton = findViewById(R.id.login_federated_continue);
        federatedAgencyEditText = findViewById(R.id.federated_agency_name_et);
        idpListLayout = findViewById(R.id.login_recycle_view);
        idpRecyclerView = findViewById(R.id.idp_lis);
        idpNotFoundText = findViewById(R.id.idp_not_found);
        // With nested scrolling off, the agency list scrolls along with its outer scrolling parent
        // instead of on its own.
        idpRecyclerView.setNestedScrollingEnabled(false);
        idpCountText = findViewById(R.id.idp_count);
        // idpItems must exist before setUpListeners, because the watchers and click handlers clear
        // and fill it.
        idpItems = new ArrayList<>();
        agencyLabel = findViewById(R.id.federated_agency_label);
        doNotSellText = findViewById(R.id.do_not_sell_my_info);
        selectAgencyFromText = findViewById(R.id.select_your_agency_from_tv);
        selectedAgencyText = findViewById(R.id.select_your_agency_tv);
        searchAnotherText = findViewById(R.id.login_search_for_another);
        federatedLoginLayout = findViewById(R.id.federated_login_layout);
        loginFromLayout = findViewById(R.id.loginFromLL);
        headerText = findViewById(R.id.login_header_text);
        federatedCancelIcon = findViewById(R.id.federated_cancel_icon);
        agencyEditLayout = findViewById(R.id.federated_et_relativelayout);

        String app_version = "";
        app_version = getString(R.string.app_version) + " 1.11.4";

        versionText.setText(app_version);
        // Default title; forgot-PIN mode replaces it below, and onResume applies it.
        titleText = getString(R.string.log_in);

        /*
          Do not allow copy-paste password field.
         */
        passwordEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            // Returning false from onCreateActionMode stops the selection toolbar, so cut, copy
            // and paste never appear for the password.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        // The tab is restored from fedChecked first; forgot-PIN setup runs after it and overrides
        // some of the visibility it sets.
        boolean isFed = KeyPrefStore.getBoolean2(LoginActivity.this, PrefKeys.fedChecked);
        if (isFed){
            onFederatedTabSelected();
        }else {
            onNonFederatedTabSelected();
        }

        if (from != null && from.equals("FORGOT_PIN")) {
            titleText = getString(R.string.forgot_pin_screen);
            isFromForgotPin = true;
            // The user id is taken only when the "USER" extra is non-empty; otherwise it stays "".
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("USER"))) {
                userIdForForgotPin = getIntent().getStringExtra("USER");
                Logger2.log(tag, "onCreate  : userIDForForgotPin : " + userIdForForgotPin);
            }
            setupForgotPinScreen();
        }
    }

    private void openWebLogin(String processInfo){

            // Setting fedChecked makes the federated tab reopen when the user returns from the web
            // view.
            KeyPrefStore.putBoolean(getApplication(), PrefKeys.fedChecked, true);
            final Intent webViewIntent = new Intent(this, WebViewClientActivity.class);
            String bioInfo = AppUtils.getBioStatus(LoginActivity.this);
            // The redirect URI is URL-encoded twice and appended after a colon. Process info "P"
            // with bio status "B" gives "P:redirect_uri=<encoded>:bioInfo=B".
            String processBioInfo = processInfo + ":redirect_uri=" + AppUtils.urlEncode(AppUtils.urlEncode("https://oidc.idp.login.example/mga2/sps/oauth/oauth20/authorize?action=idp"));
            if (!TextUtils.isEmpty(bioInfo)) {
                processBioInfo += ":bioInfo=" + bioInfo;
            }
            // The agency comes from idpAgent, which the Continue button copied from the list
            // selection, and is URL-encoded once.
            String agent = AppUtils.urlEncode(KeyPrefStore.getString2(LoginActivity.this, PrefKeys.idpAgent));
            loginUrl = UrlProvider.buildIdpHelperUrl(processBioInfo, agent);
            webViewIntent.putExtra("web_intent", AppUtils.identity(loginUrl));

            // Forgot-PIN state is handed to the web flow through preferences rather than intent
            // extras.
            KeyPrefStore.putBoolean(LoginActivity.this, "IS_FORGOT_PIN_FED_FLOW", isFromForgotPin);
            KeyPrefStore.putString(LoginActivity.this, "FORGOT_PIN_FED_FLOW_USER_ID", userIdForForgotPin);
        startActivity(webViewIntent);
        }

    private void showErrorDialog(String errorMessage, String errorCode) {
        LoginActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 910.12 gets the alert title and other codes the error title; 930.4 skips the
                // dialog and goes to ErrorPresenter.
                int title = errorCode.contains("910.12") ? R.string.alert : R.string.error_message_title;
                if (errorCode.contains("930.4")) {
                    new ErrorPresenter(LoginActivity.this).onErrorResponse("930.4", "930.4");
                } else {
                    ErrorScreenDialogFragment errorScreenDialogFragment = ErrorScreenDialogFragment.newInstance(title, errorMessage,
                            R.string.dialog_login_alert__ok);
                    errorScreenDialogFragment.show(getSupportFragmentManager(), "tag");
                    KeyPrefStore.putBoolean(LoginActivity.this, "error", true);
                }
            }
        });
    }

    /**
     * This function is used to check if the pin has expired
     *
     * @param warning
     */
    private boolean hasExpiredPin(String warning) {
        // Needs a non-null warning. Each comma-separated part containing "pin_exp" is parsed as an
        // int after its last underscore, and a negative value means the PIN has expired.
        // "pin_exp_-3" counts as expired, "pin_exp_5" does not, and a non-numeric tail throws
        // NumberFormatException.
        Logger2.log(tag, "Login Activity PIN Warning:: " + warning);
        String[] messages;
        if(warning.contains(",")){
            messages = warning.split(",");
        }
        else {
            messages = new String[]{warning};
        }
        Logger2.log("LoginActivity : warning :  " + warning);
        boolean isPinExpired = false;
        if (messages != null && messages.length > 0) {
            for (String message : messages) {
                if (message.contains("pin_exp")) {
                    String daysExpired = message.substring(message.lastIndexOf("_") + 1, message.length());
                    if (Integer.parseInt(daysExpired) < 0) {
                        // A flag is stored for each expired entry, in addition to the returned
                        // result.
                        KeyPrefStore.putBoolean(LoginActivity.this, "pin_expired_bau", true);
                        isPinExpired = true;
                    }
                }
            }
            return isPinExpired;
        }
        return false;
    }

    private void disableAutofill() {
        // Autofill importance exists only from API 26; excluding descendants keeps autofill off
        // every field on the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    private void setupForgotPinScreen() {

        Logger2.log(tag, "onCreate  : userIDForForgotPin : " + userIdForForgotPin);

        // Shows the forgot-PIN header in place of the logo text and hides the EULA, version and
        // do-not-sell views.
        loginFromLayout.setVisibility(View.VISIBLE);
        doNotSellText.setVisibility(View.GONE);
        if(doNotSellFedText != null){
            doNotSellFedText.setVisibility(View.GONE);
        }
        signInButton.setBackground(getDrawable(R.drawable.bg_unselected));
        signInButton.setEnabled(false);
        headerText.setVisibility(View.GONE);
        firstNetLogo.setText(R.string.forgot_pin_header);
        firstNetLogo.setContentDescription(getString(R.string.forgot_pin_header));
        hideEulaViews();
        // On tablet portrait, the inner and federated layouts are centred for this mode.
        if (federatedLoginLayout.getTag().equals(PrefKeys.tabletPortraitKey)) {
            topInnerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            bottomInnerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            federatedLoginLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        Logger2.log(tag, "onCreate  : userIDForForgotPin : " + KeyPrefStore.getBoolean2(LoginActivity.this, PrefKeys.fedChecked));
        // On the credential tab, the username is filled from the passed user id and hidden behind
        // a masked label. The buttons become Continue and Cancel, and the tabs and federated views
        // are hidden.
        if (!KeyPrefStore.getBoolean2(LoginActivity.this, PrefKeys.fedChecked)){
            signInButton.setText(getResources().getString(R.string.continue_));
            forgotPasswordButton.setText(getResources().getString(R.string.cancel));
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(getResources().getString(R.string.forgot_pin_instructions));
            loginFromLayout.setVisibility(View.GONE);
            usernameEditText.setVisibility(View.GONE);
            usernameEditText.setText(userIdForForgotPin);
            TextView maskEditText = findViewById(R.id.username_label_masked);
            maskEditText.setVisibility(View.VISIBLE);
            maskEditText.setText(AppUtils.maskUsername(userIdForForgotPin));
            findViewById(R.id.eula_label_fed_text).setVisibility(View.GONE);
            findViewById(R.id.eula_label_fed_link).setVisibility(View.GONE);
            findViewById(R.id.eula_label_text).setVisibility(View.GONE);
            findViewById(R.id.eula_label_link).setVisibility(View.GONE);
            findViewById(R.id.ll_tabs).setVisibility(View.GONE);
            federatedLayout.setVisibility(View.GONE);
            federatedContinueButton.setVisibility(View.GONE);
            versionText.setVisibility(View.GONE);
        } else{
            headerText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both EULA label pairs, the version text and the do-not-sell link in one call.
     */
    private void hideEulaViews(){
        findViewById(R.id.eula_label_fed_text).setVisibility(View.GONE);
        findViewById(R.id.eula_label_fed_link).setVisibility(View.GONE);
        findViewById(R.id.eula_label_text).setVisibility(View.GONE);
        findViewById(R.id.eula_label_link).setVisibility(View.GONE);
        findViewById(R.id.version_number).setVisibility(View.GONE);
        doNotSellText.setVisibility(View.GONE);
    }

    /**
     * To load idp List
     */
    private void loadIdpList(){
        // The client id follows the SDK's selected environment.
        String clientId = HaloSDK.getInstance().getFNSelectedEnv().equalsIgnoreCase("PROD") ? "YOUR_PROD_CLIENT_ID" : "YOUR_LAB_CLIENT_ID";
        HaloSDK.getInstance().fnLoadIDPList(clientId, new HaloResultListener<HaloResult<ArrayList<FNFederatedIDPItem>>>() {
            @Override
            public void onComplete(final HaloResult<ArrayList<FNFederatedIDPItem>> result) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The full list is replaced only by a non-empty result; an empty or null
                        // result keeps the previous list.
                        if (result.getResult()!=null && result.getResult().size() > 0) {
                            idpList = result.getResult();
                        } else {
                            HaloLog.logDebug("oncomplete: there is no IDP list.");
                        }
                    }
                });
                // This check runs on the callback thread, not in the posted Runnable, so the
                // repeat request can start before the list is stored.
                if(!idpListLoaded) {
                    idpListLoaded = true;
                    loadIdpList();
                }
            }
        });
    }

    /**
     * To ask for runtime permission
     */
    private void checkPhonePermissionAndLogin() {
        // When the permission is missing, a request is made and this method returns.
        // onRequestPermissionsResult calls it again only if the permission is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    requestCode);
        } else {
            if (!AppUtils.isNetworkAvailable(LoginActivity.this)) {
                showConnectionErrorDialog();
            } else {
                if ("NON_ES_PROD_1906".equals("debug")) {
                    eapToken = AppUtils.getCustomToken(LoginActivity.this);
                } else {
                    boolean isFnSimPresent = AppUtils.isFnSimPresent(LoginActivity.this);
                    if (!isFnSimPresent) {
                        Logger2.log("Reading Real EAP Token:: ");
                    }
                    // Starts the SIM token read; its success path goes on to fetchAtHash.
                    readEapUsingFnsim();
                }
            }

        }
    }

    /**
     * This function is handle error scenario
     */
    private void handleErrorIntent() {
        // Acts only when both "ERROR_CODE" and "UNEXPECTED_ERROR_CODE" are non-empty; the second
        // one supplies the dialog text.
        if (getIntent() != null && getIntent().getStringExtra("ERROR_CODE") != null &&
                !TextUtils.isEmpty(getIntent().getStringExtra("ERROR_CODE")) &&
                !TextUtils.isEmpty(getIntent().getStringExtra("UNEXPECTED_ERROR_CODE"))) {
            KeyPrefStore.putBoolean(LoginActivity.this, "spinner", false);
            // An error code containing 930.4 goes to the presenter path in showErrorDialog; any
            // other code is shown as 910.12 with the alert title.
            if (getIntent().getStringExtra("ERROR_CODE").contains("930.4")) {
                showErrorDialog(getIntent().getStringExtra("UNEXPECTED_ERROR_CODE"), "930.4");
            } else {
                showErrorDialog(getIntent().getStringExtra("UNEXPECTED_ERROR_CODE"), "910.12");
            }
        }
    }

    /**
     * This function is used to bindDoNotSell
     */
    private void bindDoNotSell() {
        // Attached on each onResume; the federated link gets its own listener in
        // onFederatedTabSelected.
        doNotSellText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openPrivacyRights();
            }
        });
    }

    /**
     * to open Privacy for selling info rights
     */
    private void openPrivacyRights() {
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://about.example/csr/home/privacy/rights_choices.html"));
        startActivity(intent);
    }

    /**
     * To enable sign in button
     */
    private void enableSignInButton(){
        // Enabled and clickable are both set, since disableSignInButton clears both and
        // onSaveInstanceState saves the clickable state.
        signInButton.setEnabled(true);
        signInButton.setClickable(true);
        signInButton.setBackground(getDrawable(R.drawable.button_background));
        signInButton.setTextColor(getColor(R.color.text_color_white));
    }

    /**
     * To disable sign in button
     */
    private void disableSignInButton(){
        signInButton.setTextColor(getColor(R.color.button_text_color));
        signInButton.setEnabled(false);
        signInButton.setClickable(false);
        signInButton.setBackground(getDrawable(R.drawable.bg_unselected));
        loginButtonBackgroundRes = R.drawable.bg_unselected;
    }

    /**
     * To enable federated continue button
     */
    private void enableContinueButton(){
        // Sets the activated state that disableContinueButton clears, together with the enabled
        // look.
        federatedContinueButton.setEnabled(true);
        federatedContinueButton.setActivated(true);
        federatedContinueButton.setClickable(true);
        federatedContinueButton.setBackground(getDrawable(R.drawable.button_background));
        federatedContinueButton.setTextColor(getColor(R.color.text_color_white));
    }

    @Override
    public void onRedirect(Context context, String targetUrl, String errorCode, String errorMessage) {
        // The code and message are percent-encoded and appended as a query, so targetUrl is
        // expected to have no query of its own. For example, code "a b" becomes "a%20b".
        String url = targetUrl + "?error_code=" + Uri.encode(errorCode) + "&error_message=" + Uri.encode(errorMessage);
        KeyPrefStore.putString(context, "SSO_3RD_PARTY_URL", "");
        // The stored third-party URL is cleared first, then the external target opens on a cleared
        // task and this task is removed.
        final Intent externalLoginIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        externalLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(externalLoginIntent);
        finishAndRemoveTask();
    }

    @Override
    public void onItemClick(View view, int position) {
        /*Agency name on click*/
        KeyPrefStore.putBoolean(LoginActivity.this,PrefKeys.isItemSelected,true);
        idpListLayout.setVisibility(View.GONE);
        selectAgencyFromText.setVisibility(View.GONE);
        // The position indexes idpItems, the list the current adapter was built from.
        selectedIdpName = idpItems.get(position).getIdpDisplayName();
        federatedAgencyEditText.setText(idpItems.get(position).getIdpDisplayName());
        federatedAgencyEditText.setSelection(idpItems.get(position).getIdpDisplayName().length());
        loginUrl = idpItems.get(position).getIdpLoginURL();
        // The URL, name and position are stored so Continue and onSaveInstanceState can read the
        // selection.
        KeyPrefStore.putString(LoginActivity.this,PrefKeys.idpSelectedUrlFromList,loginUrl);
        KeyPrefStore.putString(LoginActivity.this,PrefKeys.idpAgentFromList,selectedIdpName);
        KeyPrefStore.putInt(LoginActivity.this,PrefKeys.idpSelectedPosition,position);
        searchAnotherText.setVisibility(View.GONE);
        if (federatedLoginLayout.getTag().equals(PrefKeys.tabletPortraitKey) && !isFromForgotPin) {
            federatedLoginLayout.setGravity(Gravity.NO_GRAVITY);
            final float scale = getResources().getDisplayMetrics().density;

        }
        enableContinueButton();
    }

    @Override
    public void showDialog(final String title, final String errorMsg, final String positive, final String negative,final String extraMsg) {
        LoginActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is non-cancelable, so the user must pick one of its buttons to close
                // it.
                ErrorCodeDialogFragment errorCodeDialogFragment = ErrorCodeDialogFragment.newInstance(title, errorMsg, positive, negative, extraMsg);
                FragmentManager fragmentManager = getSupportFragmentManager();
                errorCodeDialogFragment.setCancelable(false);
                errorCodeDialogFragment.show(fragmentManager, "tag");
            }
        });

    }

    /**
     * This function is used to hide keyboard
     *
     * @param view : object to access systemService
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the window token of the given view.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Closes the app and exits the process
     */
    public void exitApp() {
        // finish is followed by System.exit, which ends the whole process rather than just this
        // screen.
        finish();
        System.exit(0);
    }

    /**
     * Opens the home screen so that app moves to background
     */
    public void goToHome() {
        // Opens the launcher in a new task and moves this task to the background without finishing
        // it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        moveTaskToBack(true);
    }

    /**
     * This function is called when back button is pressed
     */
    @Override
    public void onBackPressed() {
        // In forgot-PIN mode, back returns to the calling screen; otherwise it ends the app
        // process.
        if(isFromForgotPin) {
            finish();
        } else {
            exitApp();
        }
    }

    /**
     * Used to open EULA link in browser when user clicks on it
     *
     * @param v object pointer of current view
     */
    public void onClickEula(View v) {
        Intent callIntegrationWebsite = new Intent(Intent.ACTION_VIEW);
        // The EULA address comes from UrlProvider and opens in whatever app handles ACTION_VIEW.
        callIntegrationWebsite.setData(Uri.parse(UrlProvider.getInstance().getEulaUrl()));
        startActivity(callIntegrationWebsite);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to landscape re-shows the spinner, and only when the "spinner" flag says a
        // login is running.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean flag = KeyPrefStore.getBoolean2(LoginActivity.this, "spinner");
            if (flag) {
                showAuthenticatingSpinner();
                KeyPrefStore.putBoolean(LoginActivity.this, "progress", true);
            }
        }
    }

    /**
     * Initialize the view from layout resource file.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Round-trips a fixed sample string through KeyPrefStore encryption and decryption,
        // logging each stage.
        Logger2.log(" Data before Encryption:: Sample Data");
        String encrypte = KeyPrefStore.encryptValue(LoginActivity.this, "Sample Data");
        Logger2.log(" Encrypted Data:: " , encrypte);
        String decrypt = KeyPrefStore.decryptValue(LoginActivity.this, encrypte);
        Logger2.log(" Decrypted Data:: " , decrypt);

        // Views must be bound before setUpListeners attaches handlers to them.
        bindViews(savedInstanceState);
        disableAutofill();
        setUpListeners();

        AppUtils.isDeviceBiometricCapable(this);
        // On recreation, the progress dialog and spinner are restored from preference flags, and a
        // pending "error" flag hides the spinner and is cleared.
        if (savedInstanceState != null) {
            spinnerPosition = savedInstanceState.getInt("spinner_position");
            if (KeyPrefStore.getBoolean2(LoginActivity.this, "progress")) {
                showProgressDialog();
            }

            if (KeyPrefStore.getBoolean2(LoginActivity.this, "spinner")) {
                showAuthenticatingSpinner();
            }

            if (KeyPrefStore.getBoolean2(LoginActivity.this, "error")) {
                hideAuthenticatingSpinner();
                KeyPrefStore.putBoolean(LoginActivity.this, "error", false);
            }

            // The clickable state saved in onSaveInstanceState re-enables sign-in without waiting
            // for a text change.
            if (savedInstanceState.getBoolean("btn_clickable")) {
                enableSignInButton();
            }
            // A saved agency selection re-enables Continue only when both the URL and the name are
            // non-empty.
            if (savedInstanceState.getString("URL") != null && savedInstanceState.getString("IDGAGENT") != null) {
                if (!savedInstanceState.getString("URL").equals("") && !savedInstanceState.getString("IDGAGENT").equals("")) {
                    loginUrl = savedInstanceState.getString("URL");
                    selectedIdpName = savedInstanceState.getString("IDGAGENT");
                    federatedAgencyEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, getApplication().getResources().getDrawable(R.drawable.cancelicon), null);
                    enableContinueButton();
                }
            }
        } else {
            // Error extras are handled only on a fresh start, so a recreation does not show the
            // dialog again.
            handleErrorIntent();
        }
        // Keeps the soft keyboard hidden when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog left open would outlive this activity's window, so it is dismissed when the
        // progress flag is set.
        if (KeyPrefStore.getBoolean2(LoginActivity.this, "progress")) {
            dismissProgressDialog();
        }
        idpItems.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this screen's request code restarts the permission check and EAP read;
        // a denial does nothing.
        if (requestCode == this.requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPhonePermissionAndLogin();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.log("Login : onResume called");

        // Requests the agency list on every resume.
        loadIdpList();

        // Both fields disabled means the spinner was still up when the screen was left; the fields
        // and the button are reset here.
        if (!usernameEditText.isEnabled() && !passwordEditText.isEnabled()) {
            usernameEditText.setEnabled(true);
            passwordEditText.setEnabled(true);
            signInButton.setText(R.string.log_in);
            disableSignInButton();
        }

        if (titleText != null) {
            setTitle(titleText);
        }
        bindDoNotSell();

        // Without a third-party URL, a stored signed-in flag sends the user to the home screen,
        // except in forgot-PIN mode. The flag is then cleared.
        if (!AppUtils.hasThirdPartyUrl(this)) {
            if (KeyPrefStore.getBoolean2(LoginActivity.this, "is_user_signed_in_for_3rd_party") && !isFromForgotPin) {
                startActivity(new Intent(this, HomeScreenActivity.class));
                finish();
            }
            KeyPrefStore.putBoolean(LoginActivity.this, "is_user_signed_in_for_3rd_party", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back on recreation.
        outState.putBoolean("btn_clickable", signInButton.isClickable());
        outState.putString("URL", KeyPrefStore.getString2(LoginActivity.this, PrefKeys.idpSelectedUrlFromList));
        outState.putString("IDGAGENT", KeyPrefStore.getString2(LoginActivity.this, PrefKeys.idpAgentFromList));
    }

    @Override
    protected void onStart() {
        Logger2.log(tag, "Login : onStart called");
        // The permission check and EAP token read run on every start, before the framework's
        // onStart.
        checkPhonePermissionAndLogin();
        super.onStart();
    }

}
