/*
 * Runs the browser-based federated login. A launch without IDP_HELPER_RESPONSE opens the login URL
 * in a Custom Tab and finishes. A launch with it parses the redirect URL: a 930.4 response may go
 * to LoginActivity, and anything else reaches parseRedirectData. There, either an
 * error_description is shown or routed, or the tokens are handed to HaloSDK.saveFederatedUser. Its
 * callback navigates by the ID token data, shows an error, or sends the error to a third-party
 * redirect stored in preferences. A spinner fragment's visibility is mirrored in the "spinner"
 * preference so it can be restored after recreation or rotation.
 */
package com.att.cso.fn.MKapp.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricEnrollmentActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.ErrorInfo;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.cso.fn.MKapp.utils.ErrorUtils;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNAuthIDTokenData;
import com.att.fn.halosdk.sdk.model.fn.FNSessionData;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WebViewClientActivity extends AppCompatActivity implements Callbacks.DialogCallback, Callbacks.RedirectCallback {

    //web view
    private String webUrl;
    private final String currentUserKey = "current_user";

    /**
     * Name of the query parameter that extractRedirectUri reads from the stored third-party URL.
     */
    private final String redirectUriKey = "redirect_uri";
    /**
     * Sent as the error_message when a save failure is redirected to the third-party app.
     */
    private final String temporaryUnavailableKey = "temporary_unavailable";
    private final String connectionTimeOutKey = "connection time out";

    //spinner
    private FrameLayout authenticatingFrame;
    /**
     * Non-null only after showSpinner has run; hideSpinner uses this as the sign that
     * loadingFragment was added.
     */
    private FragmentTransaction fragmentTransaction;
    private LoadingFragment loadingFragment;

    /**
     * Loaded from preferences in readIntentData and compared with the token's aaid in
     * navigateAfterLoginSuccess.
     */
    private boolean isForgotPinFlow = false;
    private String forgotPinUserId = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_client);
        authenticatingFrame = findViewById(R.id.authenticatingFrameWebView);

        // On recreation, the spinner comes back if the preference says it was showing when the old
        // instance went away.
        if (savedInstanceState != null) {
            boolean spinnerShowing = KeyPrefStore.getBoolean2(WebViewClientActivity.this, "spinner");
            if (spinnerShowing)
                showSpinner();
        }
        // Whether this extra is present decides between handling a redirect and starting a new
        // login.
        String responseUrl = getIntent().getStringExtra("IDP_HELPER_RESPONSE");

        // Must run before either branch: openCustomTab needs webUrl, and the success path needs
        // the forgot-PIN fields.
        readIntentData();
        if (!TextUtils.isEmpty(responseUrl))
            handleRedirectUrl(responseUrl);
        else
            openCustomTab();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the superclass is called, so a new intent is not parsed and getIntent() keeps
        // returning the original.
        super.onNewIntent(intent);
    }

    private void handleRedirectUrl(String responseUrl) {

        // Lowercasing makes the match case-insensitive; a URL containing "930.4" anywhere takes
        // this branch and never reaches parseRedirectData.
        if(responseUrl.toLowerCase().contains("930.4")){
            Map<String, String> resultData = AppUtils.parseQueryString(responseUrl);
            if (resultData != null) {
                // The parsed map's toString text is re-split by parseQueryParams;
                // handleSimSwapError runs only if it yields the key "error_description=930.4".
                Map<String, String> params = parseQueryParams(resultData.toString());
                if (params.containsKey("error_description=930.4"))
                    handleSimSwapError("930.4", params.get("error_description=930.4"));
                // Logged whether or not the SIM-swap key was found.
                Logger2.log("WebViewClient onPageStarted() redirect_Parameters: "+resultData);
            }
        }
        else
            parseRedirectData(responseUrl);
    }

    private void handleSimSwapError(String errorMessage, String errorDescription) {
        if(errorMessage.contains("930.4")){
            // The description, the federated-login flag and the 930.4 flag are all stored before
            // leaving this screen.
            KeyPrefStore.putString(this, "SIM_SWAP_ERROR_930_4_FED_LOGIN_ID", errorDescription);
            KeyPrefStore.putBoolean(this, "SIM_SWAP_IS_FED_LOGIN", true);
            KeyPrefStore.putBoolean(this, "SIM_SWAP_ERROR_930_4", true);
            ErrorInfo errorInfo = ErrorUtils.buildErrorInfo(this, "930.4");
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK starts LoginActivity in a fresh task with everything before
            // it cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("ERROR_CODE", "930.4");
            intent.putExtra("UNEXPECTED_ERROR_CODE", errorInfo.getMessage());
            startActivity(intent);
            finish();
        }
    }

    private void saveFederatedUser(String code, String accessToken, String scope, String idToken, String state, String tokenType, String expiresIn) {
        // A missing or empty expires_in becomes 0; a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        long expiresInLongValue = 0;
        if(!TextUtils.isEmpty(expiresIn)) {
            expiresInLongValue = Long.parseLong(expiresIn);
        }
        // The same URI whose "?" and "#" forms parseRedirectData strips from the response.
        String redirectUri = "https://oidc.idp.login.example/mga2/sps/oauth/oauth20/authorize?action=idp";
        HaloSDK.getInstance().saveFederatedUser(code, accessToken, scope, idToken, state, tokenType, expiresInLongValue, redirectUri, new HaloResultListener<HaloResult<FNSessionData>>() {
            @Override
            public void onComplete(HaloResult<FNSessionData> result) {
                Logger2.log("saveFederatedUser : onComplete");
                Logger2.log("====LoginActivity onComplete : " + result.getErrorCode());
                Logger2.log("====LoginActivity onComplete :onComplete : " + result.getErrorMessage());
                String sso3rdPartyURL = KeyPrefStore.getString2(WebViewClientActivity.this, "SSO_3RD_PARTY_URL");

                // Entered when there is no error code and either no error message or no stored
                // third-party URL. Example: code null, message "X", empty SSO URL enters here,
                // fails the inner test and shows the dialog.
                if (result.getErrorCode() == null && (result.getErrorMessage() == null || (sso3rdPartyURL == null || sso3rdPartyURL.isEmpty()))) {
                    if( result.getErrorCode() == null && result.getErrorMessage() == null)
                        navigateAfterLoginSuccess();
                    else {
                        //show error
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MaterialDialog.Builder(WebViewClientActivity.this)
                                        .title(getString(R.string.error))
                                        .content(result.getErrorMessage() + "[" + result.getErrorCode() + "]")
                                        .positiveText("Ok")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                                finish();
                                            }
                                        })
                                        .show();
                            }
                        });
                    }
                } else { //Error Scenarios
                    // A 910.12 in either the message or the code goes to the login screen before
                    // the third-party URL is considered.
                    if ((result.getErrorMessage() != null && (result.getErrorMessage().equals("910.12") || result.getErrorMessage().contains("910.12")))
                            || (result.getErrorCode() != null && (result.getErrorCode().equals("910.12") || result.getErrorCode().contains("910.12")))) {
                        navigateToLoginWithError();
                    } else if (sso3rdPartyURL == null || sso3rdPartyURL.isEmpty()) {
                        // No third-party app to send the error back to, so it is shown here.
                        hideSpinner();
                        new ErrorPresenter(WebViewClientActivity.this).onErrorResponse(result.getErrorCode(), result.getErrorMessage());
                    } else {
                        // The error goes back to the redirect_uri inside the stored URL with code
                        // "1001" and message "temporary_unavailable".
                        onRedirect(WebViewClientActivity.this, extractRedirectUri(sso3rdPartyURL), "1001", temporaryUnavailableKey);
                    }
                }
            }
        });
    }

    /**
     * Splits on "&", takes the third piece, splits it on "|" and maps the left part to the right
     * part without a trailing "}". Example: "a=1&b=2&error_description=930.4|xyz}" gives key
     * "error_description=930.4" and value "xyz". Input without "&" returns an empty map.
     */
    private Map<String, String> parseQueryParams(String errorDescription) {
        Map<String, String> params = new HashMap<>();
        if (errorDescription.contains("&")) {
            String[] parametersData = errorDescription.split("&");
            if(parametersData[2].contains("|")){
                String[] data = parametersData[2].split("\\|");
                if(data[1].contains("}")){
                    String errorMessage = data[1].replace("}", "");
                    data[1] = errorMessage;
                }
                params.put(data[0], data[1]);
            }
        }
        return params;
    }

    private void parseRedirectData(String responseUrl) {
        // Shown before parsing; the success path hides it in navigateAfterLoginSuccess.
        showSpinner();
        String newUrlLocation = responseUrl;
        String accessToken = null;
        String state = null;
        String code = null;
        String id_token = null;
        String expires_in = null;
        String token_type = null;
        String error_description = null;
        String scope = null;

        // The identity provider may put parameters after "?" (query) or "#" (fragment); either
        // prefix is stripped, leaving only the key=value pairs.
        if (responseUrl.startsWith("https://oidc.idp.login.example/mga2/sps/oauth/oauth20/authorize?action=idp?")) {
            newUrlLocation = responseUrl.replace("https://oidc.idp.login.example/mga2/sps/oauth/oauth20/authorize?action=idp?", "");
        }
        if (newUrlLocation.startsWith("https://oidc.idp.login.example/mga2/sps/oauth/oauth20/authorize?action=idp#")) {
            newUrlLocation = newUrlLocation.replace("https://oidc.idp.login.example/mga2/sps/oauth/oauth20/authorize?action=idp#", "");
        }

        // The added "bioInfo" key matches none of the names in the loop below, so it never lands
        // in a local.
        newUrlLocation = newUrlLocation + "&bioInfo=";
        // The URL carries tokens, so only the step is logged
        Logger2.log("parseAndSaveData : after replace");

        Map<String, String> resultData = AppUtils.parseQueryString(newUrlLocation);
        if (resultData != null) {
            Set<String> qParams = resultData.keySet();
            for (String key : qParams) {
                Logger2.log("parseAndSaveData : while : key : " + key);
                // Keys are compared case-insensitively, so "Access_Token" also fills accessToken.
                if (key.equalsIgnoreCase("access_token"))
                    accessToken = resultData.get(key);
                else if (key.equalsIgnoreCase("state"))
                    state = resultData.get(key);
                else if (key.equalsIgnoreCase("code"))
                    code = resultData.get(key);
                else if (key.equalsIgnoreCase("id_token"))
                    id_token = resultData.get(key);
                else if (key.equalsIgnoreCase("expires_in"))
                    expires_in = resultData.get(key);
                else if (key.equalsIgnoreCase("token_type"))
                    token_type = resultData.get(key);
                else if (key.equalsIgnoreCase("scope"))
                    scope = resultData.get(key);
                else if (key.equalsIgnoreCase("error_description"))
                    error_description = resultData.get(key);
            }
        }
        Logger2.log("parseAndSaveData : error_description : " + error_description);
        // A non-empty error_description wins even when tokens are also present, and
        // saveFederatedUser is then skipped.
        if (error_description != null && !error_description.equals("")) {
            // 910.12 is tested before 930.4, so a description holding both goes to the login
            // screen.
            if (error_description.contains("910.12")) {
                navigateToLoginWithError();
            } else if (error_description.contains("930.4")) {
                // Only the 930.4 flag is set here, unlike handleSimSwapError, which also stores
                // the description and the federated flag.
                KeyPrefStore.putBoolean(WebViewClientActivity.this, "SIM_SWAP_ERROR_930_4", true);
                ErrorPresenter errorPresenter = new ErrorPresenter(WebViewClientActivity.this);
                errorPresenter.onErrorResponse("930.4", "930.4");
            } else {
                // error_description is reassigned in the loop and so is not effectively final; the
                // anonymous Runnable needs this copy to capture it.
                String message = error_description;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(WebViewClientActivity.this).setTitle("ERROR").setMessage(message)
                                .setPositiveButton(R.string.dialog_login_alert__ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                    }
                });
            }
        } else {
            // Tokens and the code are kept out of the log; only these non-secret fields are
            // printed.
            Logger2.log("parseAndSaveData : expires_in : " + expires_in +
                    ", token_type : " + token_type +
                    ", state : " + state +
                    ", scope : " + scope);

            saveFederatedUser(code, accessToken, scope, id_token, state, token_type, expires_in);
        }
    }

    /**
     * Splits the warning on commas and, for each entry containing "pin_exp", parses the text after
     * the last "_" as an int. Any negative value stores "pin_expired_bau" and returns true.
     * Example: "pin_exp_-3,other" gives -3 and returns true, while "pin_exp_5" returns false.
     */
    private boolean hasExpiredPinWarning(String warning) {
        Logger2.log("WebViewClientActivity", "WebViewClientActivity PIN Warning:: " + warning);
        boolean validWarningChecker = false;
        String[] warnings = {warning};
        String pinExpired = "pin_exp";
        if (warning.contains(",")) {
            warnings = warning.split(",");
        }
        Logger2.log("LoginActivity : warning :  " + warning);
        if (warnings != null && warnings.length > 0) {
            for (String message : warnings) {
                if (message.contains(pinExpired)) {
                    int found = message.lastIndexOf("_");
                    String subString = message.substring(found + 1, message.length());
                    if (Integer.parseInt(subString) < 0) {
                        KeyPrefStore.putBoolean(WebViewClientActivity.this, "pin_expired_bau", true);
                        validWarningChecker = true;
                    }
                }
            }
        }
        return validWarningChecker;
    }

    private String extractRedirectUri(String redirectUri){
        // getQueryParameter returns the decoded value of redirect_uri, or null when the parameter
        // is absent.
        Uri uri = Uri.parse(redirectUri);
        String redirectUrl = uri.getQueryParameter(redirectUriKey);
        Logger2.log("WEB VIEW ERROR","NativeAuthHandler: redirect_url : "+redirectUrl);
        return redirectUrl;
    }

    private void readIntentData() {
        authenticatingFrame = findViewById(R.id.authenticatingFrameWebView);

        webUrl = getIntent().getStringExtra("web_intent");

        Logger2.log("=======url : " +webUrl);

        // Both values are read from preferences here and decide the forgot-PIN branch after a
        // successful login.
        isForgotPinFlow = KeyPrefStore.getBoolean2(WebViewClientActivity.this, "IS_FORGOT_PIN_FED_FLOW");
        forgotPinUserId = KeyPrefStore.getString2(WebViewClientActivity.this, "FORGOT_PIN_FED_FLOW_USER_ID");
        Logger2.log("WebViewActivty", "onCreate  : userIDForForgotPin : " + forgotPinUserId);
    }


    //custom tab
    private void openCustomTab() {
        try {
            // This activity finishes right after the launch; onCreate handles a redirect only when
            // a later launch carries IDP_HELPER_RESPONSE.
            new androidx.browser.customtabs.CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(webUrl));
            finish();
        } catch (ActivityNotFoundException e) {
            // With no app able to open the URL, the activity stays until the dialog's OK finishes
            // it.
            showNoAppDialog();
        }
    }

    private void showNoAppDialog() {
        new AlertDialog.Builder(WebViewClientActivity.this).setTitle("Error").setMessage("No App found to handle URL")
                .setPositiveButton(R.string.dialog_login_alert__ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    //spinner
    private void showSpinner() {
        // runOnUiThread runs at once on the UI thread and posts otherwise. Each call adds a new
        // LoadingFragment and overwrites loadingFragment, so hideSpinner removes only the one
        // added last.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                authenticatingFrame.setVisibility(View.VISIBLE);
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The preference lets onCreate and onConfigurationChanged bring the spinner back.
                KeyPrefStore.putBoolean(WebViewClientActivity.this, "spinner", true);
                fragmentTransaction = fragmentManager.beginTransaction();
                loadingFragment = new LoadingFragment();
                fragmentTransaction.add(R.id.authenticatingFrameWebView, loadingFragment);
                fragmentTransaction.commit();
            }
        });
    }

    private void hideSpinner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                authenticatingFrame.setVisibility(View.INVISIBLE);
                KeyPrefStore.putBoolean(WebViewClientActivity.this, "spinner", false);
                // commitAllowingStateLoss lets the removal go through even after the activity's
                // state has been saved, as when a result arrives late.
                if (fragmentTransaction != null)
                    getSupportFragmentManager().beginTransaction().remove(loadingFragment).commitAllowingStateLoss();
            }
        });
    }

    private void navigateToLoginWithError() {
        // Builds the user-facing message for 910.12 and passes it to a fresh LoginActivity task
        // along with the code.
        ErrorInfo errorInfo = ErrorUtils.buildErrorInfo(WebViewClientActivity.this, "910.12");
        Intent intent = new Intent(WebViewClientActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ERROR_CODE", "910.12");
        intent.putExtra("UNEXPECTED_ERROR_CODE", errorInfo.getMessage());
        startActivity(intent);
        finish();
    }

    private void navigateAfterLoginSuccess() {
        KeyPrefStore.putBoolean(WebViewClientActivity.this, "FIRST_TIME_LOGIN", false);
        KeyPrefStore.putBoolean(WebViewClientActivity.this, "app_boot_state", false);

        // Set true only when no third-party URL is stored; onResume sets it back to false under
        // the same condition.
        if(!AppUtils.hasThirdPartyUrl(this)) {
            KeyPrefStore.putBoolean(this, "is_user_signed_in_for_3rd_party", true);
        }
        // elapsedRealtime counts from boot and does not change when the wall clock is adjusted.
        KeyPrefStore.putLong(this, "current_time", SystemClock.elapsedRealtime());

        Logger2.log("navigateAfterLoginSuccess called");

        FNAuthIDTokenData idTokenData = HaloSDK.getInstance().getFNIDTokenData();
        // With no token data, no screen is started and only the spinner is hidden, leaving this
        // activity open.
        if (idTokenData != null) {
            Logger2.log("navigateAfterLoginSuccess : idTokenData.getAaid() : " + idTokenData.getAaid());

            AppUtils.saveRecentUsername(this, AppUtils.identity(idTokenData.getAaid()));

            // The forgot-PIN route needs the flag set, the stored user id equal to the aaid
            // ignoring case, and a non-empty mkid_guid. Both preferences are cleared so the route
            // is taken once.
            if (isForgotPinFlow && forgotPinUserId != null &&  forgotPinUserId.equalsIgnoreCase(idTokenData.getAaid())
                    && !TextUtils.isEmpty(idTokenData.getMkid_guid())) {
                KeyPrefStore.putBoolean(WebViewClientActivity.this, "IS_FORGOT_PIN_FED_FLOW", false);
                KeyPrefStore.putString(WebViewClientActivity.this, "FORGOT_PIN_FED_FLOW_USER_ID", "");
                Intent intent = new Intent(this, ChangePinActivity.class);
                intent.putExtra("from", "FORGOT_PIN");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                hideSpinner();
                startActivity(intent);
                finish();

                return;
            }

            Intent intent;
            if (idTokenData != null) {
                // A user without an mkid_guid is sent to create a PIN.
                if(TextUtils.isEmpty(idTokenData.getMkid_guid())) {
                    intent = new Intent(this, PinCreationScreen.class);
                } else {
                    boolean isBioSeen = KeyPrefStore.getBoolean2(this, "primary_user_seen_bio");
                    AppUtils.shouldShowBioWarning(this);
                    boolean orgUserHasBioOptIn = AppUtils.hasBioOrgOptIn(this);
                    // An expired PIN takes priority over biometric enrollment, which takes
                    // priority over the logout reminder.
                    if (hasExpiredPinWarning(idTokenData.getWarning())) {
                        intent = new Intent(WebViewClientActivity.this, ExpiredPinActivity.class);
                        KeyPrefStore.putBoolean(WebViewClientActivity.this, "pin_expired_bau", true);
                        intent.putExtra("from", "pin_has_expired_true");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("EXPIRED", "PIN_EXPIRED");
                    } else if(AppUtils.isDeviceBiometricCapable(WebViewClientActivity.this) && !isBioSeen && orgUserHasBioOptIn) {
                        intent = new Intent(WebViewClientActivity.this, BiometricEnrollmentActivity.class);
                    }
                    else
                        intent = new Intent(WebViewClientActivity.this, LogoutReminderActivity.class);
                }
            } else
                intent = new Intent(this, PinCreationScreen.class);
            // Every chosen screen starts in a fresh task with the old one cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // Also runs when idTokenData is null.
        hideSpinner();
    }

    // redirect  interface
    @Override
    public void onRedirect(Context context, String redirectUrl, String errorCode, String errorMessage) {
        // Example: redirectUrl R, code "1001" and message "temporary_unavailable" give
        // "R?error_code=1001&error_message=temporary_unavailable"; Uri.encode percent-encodes any
        // reserved characters.
        String actURL = redirectUrl + "?error_code=" + Uri.encode(errorCode) + "&error_message=" + Uri.encode(errorMessage);
        // Clearing the stored URL means later failures are no longer redirected to the third-party
        // app.
        KeyPrefStore.putString(context, "SSO_3RD_PARTY_URL", "");
        Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actURL));
        launchBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launchBrowserIntent);
        // finishAndRemoveTask also removes this task from the recent-apps list.
        finishAndRemoveTask();
    }

    @Override
    public void showDialog(String title, String message, String positiveText, String negativeText, String errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorCodeDialogFragment dialog = ErrorCodeDialogFragment.newInstance(title, message, positiveText, negativeText, errorCode);
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Not cancelable, so the user must press a button to close it.
                dialog.setCancelable(false);
                dialog.show(fragmentManager, "tag");
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback fires only for changes the manifest declares as handled; only a switch to
        // landscape re-adds the spinner.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean spinnerShowing = KeyPrefStore.getBoolean2(WebViewClientActivity.this, "spinner");
            if (spinnerShowing)
                showSpinner();
        }
    }

    @Override
    protected void onResume() {
        setTitle(getResources().getString(R.string.log_in));
        // Clears the third-party signed-in flag whenever no third-party URL is stored.
        if(!AppUtils.hasThirdPartyUrl(this)) {
            KeyPrefStore.putBoolean(this, "is_user_signed_in_for_3rd_party", false);
        }
        super.onResume();
    }
}
