/*
 * Handles a submitted PIN and turns it into a login through the HaloSDK. onPinSubmitted checks
 * network and SIM presence. validateSim gets an EAP token from FNSimValidator, and loginWithHalo
 * sends the PIN, token and chosen aaid to the SDK. The SDK's result arrives in handleLoginResult,
 * which on success flips the stored switch_state flag and reports enrollment complete, and on
 * failure maps the error code to a dialog and preference flags. The fields pin and haloToken are
 * filled along this path before loginWithHalo reads them, and the context doubles as the view.
 */
package com.att.cso.fn.MKapp.ui.biometriclogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.halox.FNSimValidator;
import com.att.cso.fn.MKapp.halox.SimValidatorCallback;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.NoSimScreenActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.ErrorInfo;
import com.att.cso.fn.MKapp.utils.ErrorUtils;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNSessionData;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

public class BiometricLoginPresenterImpl implements BiometricContract.PinSubmitListener {
    private BiometricContract.BiometricView view;
    private Context context;
    /**
     * Set by onPinSubmitted and read later by loginWithHalo, after SIM validation has finished.
     */
    private String pin;
    /**
     * Filled by onEapTokenReceived immediately before loginWithHalo sends it.
     */
    private String haloToken;

    /**
     * The context must also implement BiometricView, or this cast throws. validateSim
     * further requires it to be an Activity.
     */
    BiometricLoginPresenterImpl(Context context) {
        this.context = context;
        this.view = (BiometricContract.BiometricView) context;
    }

    /**
     * Sends two aaids: the SDK's own ID-token aaid and the one from getLoginAaid, which is
     * "deviceBioOff" while switch_state is true. The push token is sent only when notifications
     * are enabled, otherwise an empty string. The listener casts whatever it receives to
     * HaloResult and passes it to handleLoginResult.
     */
    private void loginWithHalo() {
        String deviceID = AppUtils.getDeviceImei(context);
        String eapAssIdentifierType;
        String aaid;
        String pushToken;
        eapAssIdentifierType = "urn:ibm:security:authentication:asf:eapPassAuth";
        aaid = getLoginAaid();
        if (AppUtils.areNotificationsEnabled(context)) {
            pushToken = KeyPrefStore.getString2(context, "push_token");
        } else {
            pushToken = "";
        }

        HaloSDK.getInstance().fnLoginWithUIDAndPIN(deviceID, HaloSDK.getInstance().getFNIDTokenData().getAaid(), aaid
                , pin, 0, haloToken, pushToken, eapAssIdentifierType, true, new HaloResultListener() {
                    @Override
                    public void onComplete(Object result) {

                        handleLoginResult((HaloResult) result);
                    }
                });
    }

    /**
     * Sets BIOMETRIC_AGENCY_ERROR_919_3 to true for every code it is given, and records the
     * opt-out warning only for 919.3. The "<Biometric type>" placeholder in the message is
     * replaced with the stored type_of_biometric value. Inside BiometricEnrollmentActivity a plain
     * message is shown, elsewhere a choice dialog tagged "ERROR_CODE".
     */
    private void showErrorDialog(ErrorInfo errorInfo) {
        KeyPrefStore.putBoolean(context, "BIOMETRIC_AGENCY_ERROR_919_3", true);
        if (errorInfo.getCode() != null && TextUtils.equals(errorInfo.getCode(), "919.3")) {
            AppUtils.setBioOptOutWarningReceived(context);
        }
        errorInfo.setMessage(errorInfo.getMessage().replace("<Biometric type>", KeyPrefStore.getString2(context, "type_of_biometric")));
        if (context instanceof BiometricEnrollmentActivity) {
            view.showMessage(errorInfo.getTitle(), errorInfo.getMessage());
        } else {
            view.showChoiceDialog(errorInfo.getTitle(), errorInfo.getMessage(), context.getString(R.string.dialog_login_alert__ok), context.getString(R.string.cancel), "ERROR_CODE");
        }
    }

    /**
     * Hides progress first in every case. A null result then shows nothing further. Success means
     * both the error code and the error message are null.
     */
    private void handleLoginResult(HaloResult<FNSessionData> result) {
        view.hideProgress();
        if (result != null) {
            if (result.getErrorCode() == null && result.getErrorMessage() == null) {
                String aaid;
                aaid = getLoginAaid();
                // The 919.3 flag and opt-out warning are cleared only when the aaid used matches
                // the SDK's own, which means switch_state was false at login. After a
                // "deviceBioOff" login they stay as they were.
                if (TextUtils.equals(HaloSDK.getInstance().getFNIDTokenData().getAaid(), aaid)) {
                    KeyPrefStore.putBoolean(context, "BIOMETRIC_AGENCY_ERROR_919_3", false);
                    AppUtils.clearBioOptOutWarning(context);
                }
                // Flipped after the aaid check above, so that check and loginWithHalo both saw the
                // same switch_state; the next login uses the other aaid.
                toggleSwitchState();
                view.onEnrollmentComplete();
            } else {
                // The message is looked up through getErrorDescription, and if that gives null the
                // raw message itself is used as the code. For example, a message "906" with no
                // description routes to case "906".
                String errorCode = AppUtils.getErrorDescription(result.getErrorMessage()) != null ?
                        AppUtils.getErrorDescription(result.getErrorMessage()) :
                        result.getErrorMessage();
                // A null code becomes the empty string so the switch doesn't throw, and "" falls
                // through to default.
                switch (errorCode != null ? errorCode : "") {
                    case "906":
                        ErrorInfo errorInfo = ErrorUtils.buildErrorInfo(context, "906");
                        view.showChoiceDialog(errorInfo.getTitle(),
                                errorInfo.getMessage(), context.getString(R.string.dialog_login_alert__ok),
                                context.getString(R.string.cancel), "906");
                        break;
                    case "930.3":
                        ErrorInfo errorInfo2 = ErrorUtils.buildErrorInfo(context, "930.3");
                        view.showChoiceDialog(errorInfo2.getTitle(), errorInfo2.getMessage(), context.getString(R.string.dialog_login_alert__ok),
                                context.getString(R.string.cancel), "930.3");
                        break;

                    // These five codes get the same dialog and opt-out alert flag as 919.3 but
                    // keep the stored primary user.
                    case "919.1":
                    case "919.2":
                    case "919.4":
                    case "919.5":
                    case "919.12":
                        showErrorDialog(ErrorUtils.buildErrorInfo(context, errorCode));
                        KeyPrefStore.putBoolean(context, "BIOMETRIC_AGENCY_OPTOUT_ALERT", true);
                        break;
                    // Besides the dialog, clears the stored primary user by resetting
                    // primary_user_logged_in and primary_user_info.
                    case "919.3":
                        KeyPrefStore.putBoolean(context, "BIOMETRIC_AGENCY_ERROR_919_3", true);
                        KeyPrefStore.putBoolean(context, "primary_user_logged_in", false);
                        KeyPrefStore.putString(context, "primary_user_info", "");
                        showErrorDialog(ErrorUtils.buildErrorInfo(context, errorCode));
                        KeyPrefStore.putBoolean(context, "BIOMETRIC_AGENCY_OPTOUT_ALERT", true);
                        break;
                    // 907 uses the session dialog instead of a choice dialog.
                    case "907":
                        ErrorInfo errorInfo1 = ErrorUtils.buildErrorInfo(context, "907");
                        view.showSessionDialog(errorInfo1.getTitle(),
                                errorInfo1.getMessage());
                        break;
                    // Covers any other code, including "" when neither a description nor a message
                    // exists. A non-empty code is looked up directly. Otherwise the raw message is
                    // looked up.
                    default:
                        ErrorInfo errorInfoItem = null;
                        if (result.getErrorCode() != null || result.getErrorMessage() != null) {
                            if (!TextUtils.isEmpty(errorCode)) {
                                Logger2.log("response error code =====>", errorCode);

                                Logger2.log("response error json =====>", result.getErrorMessage());

                                errorInfoItem = ErrorUtils.buildErrorInfo(context, errorCode);
                            } else if (result.getErrorMessage() != null) {
                                Logger2.log("response message =====>", result.getErrorMessage());

                                errorInfoItem = ErrorUtils.buildErrorInfo(context, result.getErrorMessage());
                            }

                            // When neither lookup produced an ErrorInfo, the failure is reported
                            // through registerErrorEvent with the session access token and aaid,
                            // and the "default" entry is shown. An exception while reporting is
                            // only logged, so the dialog still appears.
                            if (errorInfoItem == null) {
                                try {
                                    ErrorUtils.registerErrorEvent(context,
                                            HaloSDK.getInstance().getFNSessionData().getAccessToken(),
                                            HaloSDK.getInstance().getFNIDTokenData().getAaid(),
                                            result.getErrorCode());
                                } catch (Exception exception) {
                                    Logger2.log("EXCEPTION ====>", exception.getMessage());
                                }

                                errorInfoItem = ErrorUtils.buildErrorInfo(context, "default");

                                Logger2.log("response default message =====>", errorInfoItem.getMessage());
                            }
                            // Tagged with the ErrorInfo's own code rather than the raw response
                            // code.
                            view.showChoiceDialog(errorInfoItem.getTitle(), errorInfoItem.getMessage(),
                                    context.getString(R.string.dialog_login_alert__ok),
                                    context.getString(R.string.cancel), errorInfoItem.getCode());
                        }
                }
            }
        }
    }

    /**
     * Returns the literal "deviceBioOff" while switch_state is true, else the SDK's ID-token aaid.
     */
    private String getLoginAaid() {
        if (KeyPrefStore.getBoolean2(context, "switch_state")) {
            return "deviceBioOff";
        }
        return HaloSDK.getInstance().getFNIDTokenData().getAaid();
    }

    /**
     * Inverts the stored flag once per successful login. For example, false becomes true, so the
     * next getLoginAaid returns "deviceBioOff".
     */
    private void toggleSwitchState() {
        KeyPrefStore.putBoolean(context, "switch_state", !KeyPrefStore.getBoolean2(context, "switch_state"));
    }

    /**
     * Needs context to be an Activity, because both callbacks are re-posted to its UI thread
     * before touching the view. Error code 0 opens the no-SIM screen. Any other code shows a
     * system-unavailable alert without hiding progress.
     */
    private void validateSim() {
        new FNSimValidator(context, new SimValidatorCallback() {
            @Override
            public void onSimValidationFailed(int errorCode) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == 0) {
                            view.hideProgress();
                            context.startActivity(new Intent(context, NoSimScreenActivity.class));
                        } else {
                            view.showAlert(context.getString(R.string.system_unavailable),
                                    context.getString(R.string.system_unavailable_description));
                        }
                    }
                });
            }

            @Override
            public void onEapTokenReceived(String eapAuthToken) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Must be stored before loginWithHalo runs, since that method reads
                        // haloToken.
                        haloToken = eapAuthToken;
                        loginWithHalo();
                    }
                });
            }
        }).isSimSupport();
    }

    /**
     * Shows progress first. With no network it shows a connection error and leaves progress
     * showing. With no SIM it hides progress and opens the no-SIM screen. Otherwise the
     * asynchronous validate-then-login chain starts.
     */
    @Override
    public void onPinSubmitted(String typedPin) {
        view.showProgress();
        pin = typedPin;
        if (!AppUtils.isNetworkAvailable(context)) {
            view.showConnectionError();
        } else {
            if (!AppUtils.isFnSimPresent(context)) {
                view.hideProgress();
                context.startActivity(new Intent(context, NoSimScreenActivity.class));
            } else {
                validateSim();
            }
        }
    }
}
