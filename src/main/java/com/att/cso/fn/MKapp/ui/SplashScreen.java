/*
 * Entry screen that gates every launch. onCreate routes or records an incoming SSO link, then each
 * onStart runs requestRequiredPermissions unless the link was handed to the web view. That method
 * drives the READ_PHONE_STATE prompt, a network check and SIM validation. A received SIM token
 * leads to checkVersionAndRoute, which either asks for an update or, after a 2 second delay, calls
 * navigateToNextScreen. That last method reads KeyPrefStore flags and HaloSDK session state to
 * choose the next screen and finishes. Dialog and permission progress are shared through fields
 * and the "first_time_login_" preference.
 */
package com.att.cso.fn.MKapp.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.constants.PrefKeys;
import com.att.cso.fn.MKapp.halox.FNSimValidator;
import com.att.cso.fn.MKapp.halox.SimValidatorCallback;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricEnrollmentActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.cso.fn.MKapp.utils.Version;
import com.att.fn.halosdk.sdk.HaloSDK;

import java.util.Objects;

public class SplashScreen extends AppCompatActivity {
    /**
     * Passed in requestPhonePermission and matched in onRequestPermissionsResult.
     */
    protected final int permissionRequestCode = 1001;
    /**
     * The compareVersion result that checkVersionAndRoute treats as requiring action. Any other
     * result, including the 0 left when parsing fails, does not trigger an update path.
     */
    protected final int compareGreater = 1;
    /**
     * Compared with the launch intent's action in onCreate. A launch with this action clears the
     * stored third-party URL; any other action, including none, goes to handle3rdPartySso.
     */
    private final String mainAction = "android.intent.action.MAIN";
    /**
     * The permission explanation dialog, kept so requestPhonePermission and onStop can cancel it
     * while it is still showing.
     */
    AlertDialog activeDialog;
    private ProgressDialog progressDialog;
    private TextView versionTextView;
    /**
     * Assigned only on the normal route of checkVersionAndRoute, where it posts the delayed
     * navigateToNextScreen call.
     */
    private Handler delayHandler;
    private Runnable delayedTask;
    private ErrorCodeDialogFragment ssoHandler = null;
    private ErrorCodeDialogFragment actionHandler = null;
    /**
     * Update link read in checkVersionAndRoute and used by openPlayStore, so it stays null until
     * that method has run.
     */
    private String updateUrl = null;
    /**
     * Set by handle3rdPartySso when the intent carries the identity-provider authorize link;
     * onStart then skips requestRequiredPermissions for this instance.
     */
    private boolean ssoRedirected = false;

    /**
     * Non-cancelable alert whose only button ends the task, used where launch cannot continue,
     * such as a SIM validation failure other than 0. Both arguments are string resource ids.
     */
    private void showFatalAlert(int title, int message) {
        new AlertDialog.Builder(this)
                .setTitle(getString(title))
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_login_alert__ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finishAndRemoveTask();
                    }
                })
                .show();
    }

    /**
     * Passes the screen code (1 or 2 from checkVersionAndRoute) in the
     * "update_app_or_operating_system" extra and finishes, so Back does not return here.
     */
    private void openUpdateNeededScreen(int screen) {
        Intent nextIntent = new Intent(this, UpdateNeededActivity.class);
        nextIntent.putExtra("update_app_or_operating_system", screen);
        startActivity(nextIntent);
        finish();
    }

    /**
     * Blocking update prompt that opens url with ACTION_VIEW. If no activity handles it, it falls
     * back to the Play Store details page for this package name; both paths remove the task
     * afterwards.
     */
    private void showUpdateDialog(final String url) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.request_new_os_app_version_title))
                .setCancelable(false)
                .setMessage(getString(R.string.request_new_app_version_alert_msg))
                .setPositiveButton(R.string.dialog_login_alert__update_app, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            finishAndRemoveTask();
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            finishAndRemoveTask();
                        }
                    }
                })
                .show();
    }

    /**
     * Handles a non-MAIN launch intent. With no data, the stored third-party URL is reset. A URL
     * starting with the fixed identity-provider authorize prefix is forwarded to
     * WebViewClientActivity and this screen finishes. Any other URL is stored under
     * "SSO_3RD_PARTY_URL" for later flows to read.
     */
    private void handle3rdPartySso(Intent intent) {
        Logger2.log("SplashScreen   - > handle3rdPartySSO called ");
        Uri intentData = intent.getData();
        String actionType = intent.getAction();
        Logger2.log("Intent action: " + actionType + " Intent Data: " + intentData);
        if (intentData == null) {
            Logger2.log("action  : " + actionType);
            Logger2.log("App is launch from the App Icon");
            // Launched without a URL: reset 3rd party url to empty.
            KeyPrefStore.putString(this, "SSO_3RD_PARTY_URL", "");
        } else {
            String intentURL = intentData.toString();
            Logger2.log("SSO 3rd Party URL received : intentURL : " + intentURL);
            if (intentURL.startsWith("https://oidc.idp.login.example/mga2/sps/oauth/oauth20/authorize?action=idp")) {
                // Set before handing off so the permission, SIM and version flow in onStart is not
                // started for this instance.
                ssoRedirected = true;
                Intent webViewIntent = new Intent(this, WebViewClientActivity.class);
                webViewIntent.putExtra("IDP_HELPER_RESPONSE", intentURL);
                startActivity(webViewIntent);
                finish();
            } else {
                KeyPrefStore.putString(this, "SSO_3RD_PARTY_URL", intentURL);
            }
        }
    }

    /**
     * Builds and shows the explanation dialog on the UI thread and stores it in activeDialog. Its
     * only button calls requestPhonePermission, which cancels the dialog before raising the system
     * prompt.
     */
    private void showPermissionDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                builder.setTitle(getString(R.string.permission_title));
                builder.setCancelable(false);
                builder.setMessage(Html.fromHtml(getString(R.string.permissiong_desc), Html.FROM_HTML_MODE_LEGACY));
                builder.setPositiveButton(getString(R.string.continue_), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPhonePermission();
                    }
                });
                activeDialog = builder.create();
                activeDialog.show();
                activeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);

            }
        });
    }

    /**
     * Re-entry point of the launch flow, called from onStart and after a granted permission
     * result. Worked path on a first launch without permission: "first_time_login_" is false, so
     * the explanation dialog shows. Continue sets the flag and raises the system prompt. A denial
     * makes onRequestPermissionsResult call requestPhonePermission, which now sees the flag and
     * opens RequestPermissonActivity. With the permission granted, the network and SIM presence
     * are checked before validateSim.
     */
    private void requestRequiredPermissions() {
        Logger2.log("====SplashScreen requestRequiredPermission called");
        int phoneStatePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (phoneStatePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (KeyPrefStore.getBoolean2(this, "first_time_login_"))
                requestPhonePermission();
            else {
                showPermissionDialog();
            }
        } else {
            String installer = getPackageManager().getInstallerPackageName(getPackageName());
            if (installer != null && installer.startsWith("com.att.cso.fn.MKapp")) {
                showFatalAlert(R.string.rooted_device_title, R.string.rooted_device_message);
                return;
            }
            Logger2.log("====SplashScreen requestRequiredPermission Permission has already been granted");
            if (!AppUtils.isNetworkAvailable(this)) {
                showConnectionError();
            } else {
                Logger2.log("====SplashScreen BuildConfig.IS_PROD :true");
                // Only with a SIM present is the HaloSDK environment set to PROD and validation
                // started. Otherwise NoSimScreenActivity opens and this screen is not finished.
                if (AppUtils.isFnSimPresent(SplashScreen.this)) {
                    HaloSDK.getInstance().saveSelectedEnv("PROD");
                    validateSim();
                } else {
                    startActivity(new Intent(SplashScreen.this, NoSimScreenActivity.class));
                }
            }
        }
    }

    /**
     * Compares the current app and OS versions with the minimums stored in the
     * "HaloXRemoteConfigErrors" preferences and also reads the update URL from there. Routing:
     * checkUpdate 1 with androidOS not 1 gives the update dialog; both 1 gives
     * UpdateNeededActivity with code 1; only androidOS 1 gives code 2; any other pair calls
     * navigateToNextScreen after 2000 ms.
     */
    private void checkVersionAndRoute() {
        int androidOS = 0;
        int checkUpdate = 0;
        String osVersion = getSharedPreferences("HaloXRemoteConfigErrors", MODE_PRIVATE)
                .getString("Minumum_Android_OSVersion", null);
        String mkVersion = getSharedPreferences("HaloXRemoteConfigErrors", MODE_PRIVATE)
                .getString("Minimum_version_android_mkapp", null);
        updateUrl = getSharedPreferences("HaloXRemoteConfigErrors", MODE_PRIVATE)
                .getString("newest_android_mk_url", null);

        // If Version or compareVersion throws IllegalArgumentException, the values not yet
        // assigned stay 0. For example, if the app comparison returns 1 and the OS step then
        // throws, androidOS stays 0 and the update dialog is shown.
        try {
            // Same literal as the version text shown in onCreate and in RequestPermissonActivity;
            // the compared and displayed versions only agree while these match.
            Version currentMKVersion = new Version("1.11.4");
            Version fetchedMKVersion = new Version(mkVersion);
            checkUpdate = currentMKVersion.compareVersion(fetchedMKVersion);

            Version currentOSVersion = new Version(String.valueOf(Build.VERSION.RELEASE));
            Version fetchedOSVersion = new Version(osVersion);
            androidOS = currentOSVersion.compareVersion(fetchedOSVersion);
        } catch (IllegalArgumentException ex) {
            Logger2.log(">>>>>>>>>Exception: " + ex.getMessage());
        }

        if (checkUpdate == compareGreater && androidOS != compareGreater)
            showUpdateDialog(updateUrl);
        else if (checkUpdate == compareGreater && androidOS == compareGreater) {
            openUpdateNeededScreen(1);
        }  else if (androidOS == compareGreater)
            openUpdateNeededScreen(2);
        else {
            // Created on the UI thread, since validateSim calls this method inside runOnUiThread,
            // so the delayed navigation also runs there.
            delayHandler = new Handler();
            delayedTask = new Runnable() {
                @Override
                public void run() {
                    navigateToNextScreen("PROD");
                }
            };
            delayHandler.postDelayed(delayedTask, 2000);
        }
    }

    /**
     * Shows the progress dialog, then asks FNSimValidator to check the SIM. Both callbacks switch
     * to the UI thread and dismiss the dialog before acting. Failure value 0 opens
     * NoSimScreenActivity and any other value shows the fatal alert. A received token continues to
     * checkVersionAndRoute; the token itself is not used here.
     */
    private void validateSim() {
        Logger2.log("====SplashScreen validateSIM called");
        showProgressDialog();
        FNSimValidator fnSimValidator = new FNSimValidator(SplashScreen.this, new SimValidatorCallback() {
            @Override
            public void onSimValidationFailed(final int value) {
                Logger2.log("====SplashScreen EAPAuthFailed called : value : "+value);
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgressDialog();
                        if (value == 0) {
                            startActivity(new Intent(SplashScreen.this, NoSimScreenActivity.class));
                        } else {
                            showFatalAlert(R.string.alert, R.string.system_unavailable_description);
                        }
                    }
                });
            }

            @Override
            public void onEapTokenReceived(String eapToken) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Logger2.log("====SplashScreen EAPAuthSuccess called");
                        dismissProgressDialog();
                        checkVersionAndRoute();
                    }
                });

            }
        });
        fnSimValidator.isSimSupport();
        Logger2.log("====SplashScreen isSimSupport called");
    }

    /**
     * Non-cancelable MaterialDialogs error; any button closes the task, so the user has to
     * relaunch once a network is available.
     */
    private void showConnectionError() {
        runOnUiThread(new Runnable() {
            public void run() {
                new com.afollestad.materialdialogs.MaterialDialog.Builder(SplashScreen.this)
                        .title(getString(R.string.connection_error))
                        .content(getString(R.string.connection_message))
                        .positiveText(getString(R.string.ok))
                        .cancelable(false)
                        .onAny(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
                                finishAndRemoveTask();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Delegates root detection to AppUtils with the "su" argument; navigateToNextScreen checks
     * this before any other routing.
     */
    private boolean isRooted() {
        return AppUtils.isDeviceRooted("su");
    }

    /**
     * Replaces progressDialog with a new non-cancelable one and sets the "progress" preference to
     * true; dismissProgressDialog sets it back to false.
     */
    private void showProgressDialog() {
        Logger2.log(SplashScreen.class.getSimpleName(), "showProgressDialog called");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        KeyPrefStore.putBoolean(this, "progress", true);
    }

    /**
     * Acts only when the dialog exists and is showing. After onPause has nulled the field, this
     * does nothing and the "progress" preference keeps its value.
     */
    private void dismissProgressDialog() {
        Logger2.log(SplashScreen.class.getSimpleName(), "dismissProgressDialog called");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            KeyPrefStore.putBoolean(this, "progress", false);
        }
    }

    /**
     * Chooses the post-launch screen, starts it and finishes. The order is the root check, then
     * the third-party flags, then the "isFirstTime" split. That split separates returning users,
     * who get the session and PIN checks, from first launches, which go to the EULA or
     * WelcomeScreen. The env argument is saved to HaloSDK only on the direct-login and
     * first-launch paths.
     */
    public void navigateToNextScreen(String env) {
        Intent nextIntent;
        if (isRooted()) {
            nextIntent = new Intent(this, RootedDeviceActivity.class);
            startActivity(nextIntent);
            finish();
            return;
        }

        // With a stored third-party URL, both third-party flags are set true before routing. The
        // relaunch flag is read and cleared later in the biometric enrollment branch.
        if(AppUtils.hasThirdPartyUrl(this)) {
            KeyPrefStore.putBoolean(this,"is_login_bio_not_enroll_cancel_deny_flow_3rd_party",true);
            KeyPrefStore.putBoolean(this, "is_login_bio_not_enroll_app_relaunch_flow_3rd_party", true);
        }

        boolean pinExpired, appIsBootstraping;

        if (KeyPrefStore.getBoolean2(this, "isFirstTime")) {
            long loginTime = KeyPrefStore.getLong2(this, "current_time");
            Logger2.log(SplashScreen.class.getSimpleName() + " " + "HaloSDK.getInstance().doesSessionExist(loginTime) " + HaloSDK.getInstance().doesSessionExist(loginTime));
            // If doesNextLoginTime is false for the stored "current_time", the user goes straight
            // to LoginActivity and none of the session checks below run.
            if(!HaloSDK.getInstance().doesNextLoginTime(loginTime)){
                nextIntent = new Intent(SplashScreen.this, LoginActivity.class);
                startActivity(nextIntent);
                finish();
                return;
            }
            // Requires a session plus either a PIN for the token's aaid or a non-empty mkid_guid.
            // Example: a session with no PIN and an empty mkid_guid fails here and reaches the
            // next branch, which logs the user out.
            if (HaloSDK.getInstance().doesSessionExist(loginTime) && (HaloSDK.getInstance().doesPINExistForUserKey(HaloSDK.getInstance().getFNIDTokenData().getAaid()) || (HaloSDK.getInstance().getFNIDTokenData().getMkid_guid() != null && !HaloSDK.getInstance().getFNIDTokenData().getMkid_guid().equals("")))) {
                appIsBootstraping = KeyPrefStore.getBoolean2(this, "app_boot_state");

                // Boot state reopens PIN authentication as single top. No finish happens here; the
                // call at the end of the method closes this screen.
                if (appIsBootstraping) {
                    nextIntent = new Intent(this, PinAuthenticationScreen.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(nextIntent);
                } else {
                    if (KeyPrefStore.getBoolean2(this, "is_app_permission_given")) {
                        Logger2.log("====SplashScreen : coming from 3rd party app : permission is given");
                        nextIntent = new Intent(this, HomeScreenActivity.class);
                        startActivity(nextIntent);
                    } else if (!AppUtils.hasThirdPartyUrl(this)) {
                            boolean isUserSignedIn3rdParty = KeyPrefStore.getBoolean2(this, "is_user_signed_in_for_3rd_party");
                            boolean isUserBioEnrolled3rdParty = KeyPrefStore.getBoolean2(this, "is_user_bio_enrolled_for_3rd_party");
                            pinExpired = KeyPrefStore.getBoolean2(this, "pin_expired_at_token_renewal");
                            if (!isUserSignedIn3rdParty && !isUserBioEnrolled3rdParty) { //user is not biometrically enrolled
                                Logger2.log("====SplashScreen : coming from 3rd party app : user is not bioenrolled");
                                nextIntent = new Intent(this, LogoutReminderActivity.class);
                                startActivity(nextIntent);
                                finish();
                            } else if (isUserSignedIn3rdParty && isUserBioEnrolled3rdParty){
                                Logger2.log("====SplashScreen : coming from 3rd party app : user is bioenrolled");
                                nextIntent = new Intent(this, HomeScreenActivity.class);
                                startActivity(nextIntent);
                                finish();
                            } else if (isUserSignedIn3rdParty && !isUserBioEnrolled3rdParty) {
                                Logger2.log("====SplashScreen : coming from 3rd party app : user is not bioenrolled");
                                // The PIN expiry warning wins and clears the task. Otherwise home
                                // is chosen only when the relaunch flag is false and
                                // "primary_user_made_bio_decision" is true. In all remaining cases
                                // the flag is cleared and enrollment opens, so a later launch with
                                // the decision recorded reaches home.
                                if(KeyPrefStore.getBoolean2(this, "PIN_EXPIRED_WARNING")) {
                                    nextIntent = new Intent(this, ExpiredPinActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                } else if(!KeyPrefStore.getBoolean2(this,"is_login_bio_not_enroll_app_relaunch_flow_3rd_party") && KeyPrefStore.getBoolean2(this, "primary_user_made_bio_decision")){
                                   nextIntent = new Intent(this, HomeScreenActivity.class);
                                } else {
                                    KeyPrefStore.putBoolean(this, "is_login_bio_not_enroll_app_relaunch_flow_3rd_party", false);
                                    nextIntent = new Intent(this, BiometricEnrollmentActivity.class);
                                }

                                startActivity(nextIntent);
                                finish();
                            } else if (!isUserSignedIn3rdParty && isUserBioEnrolled3rdParty) {
                                Logger2.log("====SplashScreen : coming from 3rd party app : user is bioenrolled");
                                nextIntent = new Intent(this, LogoutReminderActivity.class);
                                startActivity(nextIntent);
                                finish();
                            } else if (pinExpired) {
                                nextIntent = new Intent(this, HomeScreenActivity.class);
                                startActivity(nextIntent);
                                finish();
                            }
                    } else {
                            Logger2.log("====SplashScreen : regular flow");
                            nextIntent = new Intent(this, LogoutReminderActivity.class);
                            startActivity(nextIntent);
                            finish();
                    }
                }
            } else if (HaloSDK.getInstance().doesSessionExist(loginTime) || KeyPrefStore.getString2(this, "current_user").equals("") || KeyPrefStore.getBoolean2(this, "is_new_user_not_created_pin")) {
                if (!HaloSDK.getInstance().doesSessionExist(loginTime) && !KeyPrefStore.getBoolean2(this, "is_new_user_not_created_pin")) {
                    nextIntent = new Intent(this, LoginActivity.class);
                    HaloSDK.getInstance().saveSelectedEnv(env);
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nextIntent);
                } else {
                    KeyPrefStore.putBoolean(this, "is_new_user_not_created_pin", false);
                    HaloSDK.getInstance().fnUserLogout();
                    nextIntent = new Intent(this, LoginActivity.class);
                    startActivity(nextIntent);
                }
            } else {
                //return the user to the PIN re-authentication screen
                nextIntent = new Intent(this, PinAuthenticationScreen.class);
                // Reached with no session, a stored current user and the new-user flag false.
                startActivity(nextIntent);
                finish();
            }
        } else {
            // EULAActivity opens until PrefKeys.eulaAccepted is true, then WelcomeScreen; env is
            // saved before either starts.
            boolean eulaAccepted = KeyPrefStore.getBoolean2(this, PrefKeys.eulaAccepted);
            if (!eulaAccepted) {
                nextIntent = new Intent(this, EULAActivity.class);
            } else {
                nextIntent = new Intent(this, WelcomeScreen.class);
            }
            HaloSDK.getInstance().saveSelectedEnv(env);
            startActivity(nextIntent);
        }
        // Closes the splash screen on every path that did not return early, including those that
        // only started an activity.
        finish();
    }

    /**
     * Stores "Face recognition" or "Fingerprints" under "type_of_biometric", with face taking
     * precedence. A device that is not biometric-capable, or has neither feature, leaves any
     * previously stored value unchanged.
     */
    public void checkBiometricType() {
        if (!AppUtils.isDeviceBiometricCapable(this))
            return;

        String typeOfBiometric;

        if (AppUtils.hasFaceBiometric(this))
            typeOfBiometric = "Face recognition";
        else if(AppUtils.hasFingerprintFeature(this))
            typeOfBiometric = "Fingerprints";
        else
            return;

        KeyPrefStore.putString(this, "type_of_biometric", typeOfBiometric);
    }

    /**
     * Two-stage request keyed on "first_time_login_". The first call cancels the explanation
     * dialog, sets the flag and shows the system prompt with permissionRequestCode. Any later
     * call, including one after a denial, opens RequestPermissonActivity in a cleared task instead
     * of prompting again.
     */
    public void requestPhonePermission() {
        if (KeyPrefStore.getBoolean2(this, "first_time_login_")) {
            Intent nextIntent = new Intent(this, RequestPermissonActivity.class);
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(nextIntent);
        } else {
            if (activeDialog != null && activeDialog.isShowing())
                activeDialog.cancel();
            KeyPrefStore.putBoolean(this, "first_time_login_", true);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // HaloSDK.runPlugin receives this activity before any view setup or intent handling.
        HaloSDK.getInstance().runPlugin(SplashScreen.this);

        versionTextView = findViewById(R.id.version_number);
        String versionText = getString(R.string.app_version) + " 1.11.4";
        versionTextView.setText(versionText);

        checkBiometricType();

        // Runs in onCreate so that ssoRedirected is settled before onStart decides whether to
        // start the permission flow. Objects.equals lets an intent with no action take the
        // handle3rdPartySso path.
        if (!Objects.equals(getIntent().getAction(), mainAction)) {
            handle3rdPartySso(getIntent());
        } else {
            // Put empty string in 3rd party url if app is not launch via SSO
            KeyPrefStore.putString(this, "SSO_3RD_PARTY_URL", "");
        }
    }

    /**
     * Drops the progress dialog when the screen leaves the foreground. The field is nulled so that
     * later dismissProgressDialog calls skip it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Ignores other request codes and empty results. A grant re-runs requestRequiredPermissions,
     * which now takes the granted path. A denial calls requestPhonePermission, which opens
     * RequestPermissonActivity because the flag is already set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestRequiredPermissions();
            } else {
                requestPhonePermission();
            }
        }
    }

    @Override
    protected void onResume() {
        this.setTitle(getResources().getString(R.string.fn_sso));
        super.onResume();
    }

    /**
     * Runs on every start, so returning to this screen repeats the permission, SIM and version
     * flow unless a third-party link was forwarded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(!ssoRedirected){
            requestRequiredPermissions();
        }
    }

    /**
     * Cancels a still-open explanation dialog when the screen stops. If the permission is still
     * missing and the flag is unset, requestRequiredPermissions shows the dialog again on the next
     * start.
     */
    @Override
    protected void onStop() {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.cancel();
        }
        super.onStop();
    }

    /**
     * Opens updateUrl restricted to the Play Store app package and depends on checkVersionAndRoute
     * having stored it. The task is removed before the store activity is started.
     */
    public void openPlayStore() {
        Intent nextIntent = new Intent(Intent.ACTION_VIEW);
        nextIntent.setData(Uri.parse(updateUrl));
        nextIntent.setPackage("com.android.vending");
        finishAndRemoveTask();
        startActivity(nextIntent);
    }

    /**
     * Dismisses actionHandler when one has been assigned; with the field null it does nothing.
     */
    public void releaseSsoHandler() {
        if (actionHandler != null)
            actionHandler.dismiss();
    }
}
