/*
 * Shared base activity that app screens extend for device checks, navigation, dialogs and session
 * handling. The biometric and SIM checks read system services and save their results through
 * PrefManager. This covers biometric support, and whether a SIM whose MCC+MNC is in the
 * remote-config "supported" list is present, along with its subscription ID. Navigation helpers
 * open LoginActivity, PinAuthenticationScreen, NoSimScreenActivity or HomeScreenActivity, often
 * finishing the current screen. logoutUser is reached from the connection-error dialog and from
 * several branches of checkSessionOnResume. One progressDialog field is shared by
 * showProgressDialog, dismissProgressDialog and onPause; showing locks orientation and dismissing
 * unlocks it, so the two calls belong in pairs.
 */
package com.att.cso.fn.MKapp.ui.app

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.telephony.SubscriptionManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.core.app.NotificationManagerCompat
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.att.cso.fn.MKapp.R
import com.att.cso.fn.MKapp.api.ApiClient
import com.att.cso.fn.MKapp.errorhandling.DialogFactory
import com.att.cso.fn.MKapp.errorhandling.ErrorLookup
import com.att.cso.fn.MKapp.errorhandling.ErrorReporter
import com.att.cso.fn.MKapp.errorhandling.ErrorType
import com.att.cso.fn.MKapp.prefmanager.PrefManager
import com.att.cso.fn.MKapp.ui.ChangePwdPinSuccessActivity
import com.att.cso.fn.MKapp.ui.HomeScreenActivity
import com.att.cso.fn.MKapp.ui.LoginActivity
import com.att.cso.fn.MKapp.ui.NoSimScreenActivity
import com.att.cso.fn.MKapp.ui.PinAuthenticationScreen
import com.att.cso.fn.MKapp.ui.SplashScreen
import com.att.cso.fn.MKapp.ui.biometriclogin.custombio.BiometricPromptInfo
import com.att.cso.fn.MKapp.utils.AppUtils
import com.att.fn.halosdk.sdk.HaloSDK
import com.att.fn.halosdk.sdk.model.fn.FNAuthIDTokenData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

open class BaseActivity : AppCompatActivity() {

    /**
     * The only progress dialog this activity tracks. It is replaced on each show and set to null
     * in onPause, so a dismissProgressDialog call after a pause finds nothing to close.
     */
    private var progressDialog: ProgressDialog? = null
    fun getStringResource(resourceValue: Int): String {
        return this.resources.getString(resourceValue)
    }

    /**
     * Returns true only for BIOMETRIC_SUCCESS. Every other result leaves the flag false, including
     * codes the when does not list, because it has no else branch. Each call also saves the result
     * under "is_device_support_bio", so other screens can read the last known value without asking
     * BiometricManager again.
     */
    open fun checkBiometricSupport(): Boolean {
        var isBiometricsSupported = false
        val manager = BiometricManager.from(this)

        when (manager.canAuthenticate()) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                isBiometricsSupported = true
                if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) {
                    Log.i("FN_MOBILE_APP", "App can authenticate using biometrics.")
                }
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) {
                Log.i(
                    "FN_MOBILE_APP", "No biometric features available on this device."
                )
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) {
                Log.i(
                    "FN_MOBILE_APP", "Biometric features are currently unavailable."
                )
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) {
                Log.i(
                    "FN_MOBILE_APP",
                    "The user hasn't associated any biometric credentials with their account."
                )
            }
        }
        // Written on every call, so a true value saved earlier becomes false once the device can
        // no longer authenticate, for example after enrolled biometrics are removed.
        PrefManager.setBoolean(
            this@BaseActivity, "is_device_support_bio", isBiometricsSupported
        )
        return isBiometricsSupported
    }

    /**
     * Checks the device biometric status
     */
    fun getBiometricStatus(): String? {
        // Gives "deviceBioOff" when checkBiometricSupport is false and "deviceBioOn" only under
        // the second condition; in all other cases it returns null. Because it calls
        // checkBiometricSupport, it also rewrites "is_device_support_bio".
        val bioType = AppUtils.biometricType(this)
        var status: String? = null
        val isDeviceBioOn: Boolean = checkBiometricSupport()
        if (!isDeviceBioOn) {
            status = "deviceBioOff"
        } else if (bioType != null && TextUtils.equals("", bioType)) {
            status = "deviceBioOn"
        }
        return status
    }

    /**
     * True whenever the system reports a default active network. It does not test whether that
     * network actually reaches any server.
     */
    fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo != null
    }

    /**
     * Checks and updates which type of PIN warning to show
     *
     * @param warning
     * @return boolean isBauPinWarning
     */
    fun checkPinWarning(warning: String): Boolean {
        // The warning is one token or a comma-separated list. For each token containing "pin_exp",
        // the text after its last underscore is read as a day count, and a negative count marks
        // the PIN as expired. Example: "pin_exp_-3,other" splits into two tokens; the first yields
        // "-3", so the method stores "pin_expired_bau" = true and returns true. "pin_exp_5"
        // returns false and leaves the pref unchanged. This method never resets the pref to false.
        var isBauPinWarning = false
        if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) {
            Log.i(
                "FN_MOBILE_APP", "PIN Warning:: $warning"
            )
        }
        // An empty string returns false before any parsing, so nothing is logged as expired and no
        // pref is written.
        if (TextUtils.isEmpty(warning)) {
            return isBauPinWarning
        }
        var warnings = arrayOf(warning)
        if (warning.contains(",")) {
            warnings = warning.split(",").toTypedArray()
        }
        val numWarnings = warnings.size
        if (numWarnings != 0) {
            for (pinWarning in warnings) {
                if (pinWarning.contains("pin_exp")) {
                    // If the tail is not an integer, for example "pin_exp" with no number (tail
                    // "exp") or a tail with spaces, toInt throws NumberFormatException. Nothing
                    // here catches it, so it reaches the caller.
                    val numDays = pinWarning.substring(pinWarning.lastIndexOf("_") + 1)
                    if (numDays.toInt() < 0) {
                        PrefManager.setBoolean(
                            this@BaseActivity, "pin_expired_bau", true
                        )
                        isBauPinWarning = true
                    }
                }
            }
        }
        return isBauPinWarning
    }

    /**
     * This method checks if the device has a supported SIM Card or not
     * and shows the No SIM screen when none is found
     *
     * @return true = SIM present, false = No SIM
     */
    open fun checkSimOnStartup(): Boolean {
        // When no matching SIM is found, this opens NoSimScreenActivity but does not finish the
        // current activity. Any exception thrown during the check or the navigation is logged and
        // reported as false, without navigating.
        try {
            if (!isSimPresent) {
                goToNoSimScreen()
                return false
            }
        } catch (exception: Exception) {
            if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) {
                Log.e(
                    "FN_MOBILE_APP", ">> Exception in SIM Check >> " + exception.message
                )
            }
            return false
        }
        return true
    }

    /**
     * Picks the client ID by the selected environment ("PROD", case-insensitive) and asks HaloSDK
     * to revoke access. It then removes "current_user", resets the biometric-related flags, and
     * restarts at LoginActivity with CLEAR_TOP and NEW_TASK before finishing this activity.
     */
    fun logoutUser() {
        val fnEnv = HaloSDK.getInstance().getFNSelectedEnv()
        val clientId: String
        clientId = if (fnEnv.equals("PROD", ignoreCase = true)) {
            "YOUR_PROD_CLIENT_ID"
        } else {
            "YOUR_CLIENT_ID"
        }
        HaloSDK.getInstance().revokeFNUserAccess(clientId, "YOUR_CLIENT_SECRET")
        PrefManager.remove(
            this@BaseActivity, "current_user"
        )
        clearBiometricPrefs(this@BaseActivity)
        val intent = Intent(this@BaseActivity, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Sets each flag to false instead of removing it, so later reads see an explicit false rather
     * than whatever default the reader supplies.
     */
    private fun clearBiometricPrefs(baseActivity: BaseActivity) {
        PrefManager.setBoolean(
            baseActivity, "BIOMETRIC_AGENCY_ERROR_919_3", false
        )
        PrefManager.setBoolean(
            baseActivity, "BIO_OPT_OUT_WARNING_RECEIVED", false
        )
        PrefManager.setBoolean(
            baseActivity, "for_security_reason_enter_pin", false
        )
        PrefManager.setBoolean(
            baseActivity, "MFA_ENROLLMENT_SUCCESS", false
        )
        PrefManager.setBoolean(
            baseActivity, "MFA_UNENROLLMENT_SUCCESS", false
        )
        PrefManager.setBoolean(
            baseActivity, "SWITCH_OFF", false
        )
        PrefManager.setBoolean(
            this, "suspended_no_sfd_modal_shown", false
        )
    }

    /**
     * Opens LoginActivity in forgot-PIN mode with the stored current user as the "USER" extra. The
     * intent uses the passed context, but startActivity runs on this activity, and this activity
     * is not finished.
     */
    fun goToForgotPin(context: Context) {
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("from", "FORGOT_PIN")
        intent.putExtra(
            "USER",
            PrefManager.getString(context, "current_user")
        )
        startActivity(intent)
    }

    open fun openSsoUrl(url: String) {
        val ssoUrlWMsisdn = StringBuilder()
        ssoUrlWMsisdn.append(url)
        val idTokenData: FNAuthIDTokenData = HaloSDK.getInstance().getFNIDTokenData()
        // Parameters are appended with "&", so url must already contain a query part. Both values
        // are encoded ("@" stays as it is).
        if (!TextUtils.isEmpty(idTokenData.getEmail())) {
            val email = "&email=" + Uri.encode(idTokenData.getEmail(), "@")
            ssoUrlWMsisdn.append(email)
        }
        if (!TextUtils.isEmpty(idTokenData.getPostal_code())) {
            val zipCode = "&postal_code=" + Uri.encode(idTokenData.getPostal_code())
            ssoUrlWMsisdn.append(zipCode)
        }
        try {
            PrefManager.setString(
                this@BaseActivity,
                "SSO_3RD_PARTY_URL",
                ""
            )
            // If startActivity throws, for example ActivityNotFoundException when no app handles
            // the URI, the catch only logs it and this activity stays open. The SSO pref has
            // already been cleared by that point.
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(ssoUrlWMsisdn.toString()))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(i)
            finishAndRemoveTask()
        } catch (e: Exception) {
            if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) {
                Log.i("FN_MOBILE_APP", "processN2N Exception: $e")
            }
        }
    }

    /**
     * SINGLE_TOP makes an existing PinAuthenticationScreen at the top of the stack receive the
     * intent instead of a second copy being stacked. The extra tells that screen it is in the
     * session-refresh flow. This activity is not finished.
     */
    fun goToPinAuthentication() {
        if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) {
            Log.i(
                "FN_MOBILE_APP", "goToPinAuthenticationScreen for Refresh Session after Inactivity"
            )
        }
        val intent = Intent(this, PinAuthenticationScreen::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("is_refresh_session_flow", true)
        startActivity(intent)
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and OK ends this activity's whole
     * task.
     */
    fun showErrorDialog(errorTitle: String, errorMessage: String) {
        MaterialDialog.Builder(this).title(errorTitle).content(errorMessage).cancelable(false)
            .positiveText(this.resources.getString(R.string.ok))
            .onPositive { _, _ -> finishAndRemoveTask() }
            .show()
    }

    fun showErrorMessage(context: Context?, errorCode: String?, errorMessage: String?) {
        // context must not be null; the !! throws NullPointerException before anything is
        // reported. ErrorReporter decides how the code and message are shown.
        val errReporter: ErrorReporter = ErrorReporter(context!!)
        errReporter.report(errorCode, errorMessage)
    }

    fun goToLoginWithError() {
        // Looks up "910.12" and passes both the raw code and the looked-up code to login. If the
        // lookup returns null, the "UNEXPECTED_ERROR_CODE" extra is null. CLEAR_TASK leaves login
        // as the only activity in the task.
        val unexpectedError: ErrorType? = ErrorLookup.find(this, "910.12")
        val goToLoginIntent = Intent(this, LoginActivity::class.java)
        goToLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        goToLoginIntent.putExtra("ERROR_CODE", "910.12")
        goToLoginIntent.putExtra("UNEXPECTED_ERROR_CODE", unexpectedError?.code())
        startActivity(goToLoginIntent)
        finish()
    }

    /**
     * Runs on the UI thread, so it can be called from network callbacks. The dialog is built on
     * this activity; context only picks what OK does: a SplashScreen switches to PROD and goes to
     * login, a ChangePwdPinSuccessActivity logs out, and any other context just closes the dialog.
     */
    open fun showConnectionError(context: Context) {
        runOnUiThread {
            MaterialDialog.Builder(this).title(getString(R.string.connection_error))
                .content(getString(R.string.connection_message))
                .positiveText(getString(R.string.ok)).cancelable(false)
                .canceledOnTouchOutside(false).onPositive { dialog: MaterialDialog?, which: DialogAction? ->
                    if (context is SplashScreen) {
                        goToLoginAfterEnvSwitch()
                    } else if (context is ChangePwdPinSuccessActivity) {
                        logoutUser()
                    }
                }.show()
        }
    }


    /**
     * Saves "PROD" as the selected environment before LoginActivity starts, so login runs against
     * production.
     */
    private fun goToLoginAfterEnvSwitch() {
        HaloSDK.getInstance().saveSelectedEnv("PROD")
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /**
     * Opens NoSimScreenActivity on top of this one without finishing it, so Back can return here.
     */
    fun goToNoSimScreen() {
        val intent = Intent(this, NoSimScreenActivity::class.java)
        startActivity(intent)
    }

    /**
     * Display the loading dialog to the user
     * this Method is used for showing Loading dialogs in all the activities for all API calls;
     * the current orientation stays locked while the dialog is shown
     */
    fun showLoadingDialog() {
        val loadingMessage = getString(R.string.loading)
        showProgressDialog(loadingMessage)
    }

    /**
     *
     * @param message text to be displayed
     */
    fun showProgressDialog(message: String?) {
        // Locking orientation keeps a rotation from recreating the activity while the dialog is
        // up. Each call dismisses any dialog still showing before making a new one, so only one
        // dialog is open at a time.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        progressDialog?.let { if (it.isShowing) it.dismiss() }
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(message)
        progressDialog!!.isIndeterminate = false
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()
        // The "progress" pref records that a dialog is showing. dismissProgressDialog resets it
        // only when it closes a dialog that is showing; onPause dismisses without touching it.
        PrefManager.setBoolean(this, "progress", true)
    }

    /**
     * Dismiss the loading dialog from user
     * this Method is used for dismissing Loading dialogs in all the activities
     * This Method dismisses the progress dialog and unlocks orientation changes again
     */
    fun dismissProgressDialog() {
        if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) {
            Log.i("FN_MOBILE_APP", "dismissProgressDialog called")
        }
        // Rotation is unlocked even when no dialog is tracked, so calling this after onPause still
        // restores orientation changes.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
                PrefManager.setBoolean(this, "progress", false)
            }
        }
    }

    fun showSystemUnavailable() {
        // Posted to the UI thread so callers on background threads can use it. The fragment is
        // shown through the support FragmentManager under the tag "tag".
        runOnUiThread {
            val newFragment = DialogFactory.create(
                this.resources.getString(R.string.system_unavailable),
                this.resources.getString(R.string.system_unavailable_description),
                this.resources.getString(R.string.ok),
                this.resources.getString(R.string.cancel),
                ""
            )
            newFragment.show(supportFragmentManager, "tag")
        }
    }

    /**
     * Hides the virtual keyboard
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Passing 0 as flags puts no condition on the hide. The view only supplies the window
        // token, so any view in the window works.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Dismisses and drops the dialog so a paused activity does not keep a dialog window on screen.
     * A later dismissProgressDialog then finds null, though it still unlocks orientation.
     */
    override fun onPause() {
        super.onPause()
        val dialog: ProgressDialog? = progressDialog
        dialog?.let { if (it.isShowing) it.dismiss() }
        progressDialog = null
    }

    fun getTrimmedText(editText: EditText): String? {
        // trim() strips leading and trailing whitespace. The result is never null even though the
        // type allows it.
        return editText.text.toString().trim()
    }

    /**
     * On Oreo and above, returns false if notifications are off app-wide or any single channel has
     * importance NONE. With no channels and notifications on, it returns true.
     */
    fun checkNotificationsEnabled(): Boolean {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                // For Oreo or higher API level
                val notificationManager =
                    this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                if (!notificationManager.areNotificationsEnabled()) return false

                for (channel in notificationManager.notificationChannels) {
                    if (channel.importance == NotificationManager.IMPORTANCE_NONE) return false
                }
                return true
            }
            else -> {
                // Below Oreo only the app-wide notification setting is checked
                return NotificationManagerCompat.from(this)
                    .areNotificationsEnabled()
            }
        }
    }

    /**
     * Works in two phases. First it builds the supported MCC+MNC list from the remote config path
     * mcc_mnc.supported; then it scans the active subscriptions for the first match. The getter
     * has side effects: it writes IS_FN_SIM_PRESENT and, on a match, SUBSCRIPTION_ID_FOR_FN_SIM.
     * Reading the subscription list needs READ_PHONE_STATE. Without it a SecurityException is
     * thrown, caught by the second catch, and the result is no SIM.
     */
    @SuppressLint("MissingPermission")
    val isSimPresent: Boolean
        get() {
            val fnPackageLocal: MutableList<String> = ArrayList()
            var fnSimPresent = false
            val fullResponse =
                HaloSDK.getInstance().getHaloXRemoteConfigUpdate().getFullResponse()
            try {
                if (!TextUtils.isEmpty(fullResponse)) {
                    val jsonObject = JSONObject(fullResponse)
                    // A missing key or malformed JSON throws JSONException before any entry is
                    // added. The list stays empty, no subscription can match, and the getter
                    // returns false.
                    val xRemoteObject = jsonObject.getJSONObject("mcc_mnc")
                    val mccMncArray: JSONArray = xRemoteObject.getJSONArray("supported")
                    if (mccMncArray != null) {
                        for (i in 0 until mccMncArray.length()) {
                            fnPackageLocal.add(mccMncArray[i].toString())
                        }
                    }
                }
            } catch (exception: JSONException) {
                if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) {
                    Log.e(
                        "FN_MOBILE_APP", ">>>>>>>>> Exception" + exception.message
                    )
                }
            }
            try {
                val subscriptionManager = this
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) Log.i(
                    "FN_MOBILE_APP",
                    ">>>>>eSIM Size of getActiveSubscriptionInfoCount = " + subscriptionManager.activeSubscriptionInfoCount
                )
                if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) Log.i(
                    "FN_MOBILE_APP",
                    ">>>>>eSIM Size of getActiveSubscriptionInfoCountMax = " + subscriptionManager.activeSubscriptionInfoCountMax
                )
                if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) Log.i(
                    "FN_MOBILE_APP",
                    ">>>>>eSIM Size of getDefaultSubscriptionId = " + SubscriptionManager.getDefaultSubscriptionId()
                )
                // A null or empty subscription list skips the scan, so the result stays false.
                val subscribersList = subscriptionManager.activeSubscriptionInfoList
                if (subscribersList != null && subscribersList.size != 0) {
                    if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) Log.i(
                        "FN_MOBILE_APP",
                        ">>>>>eSIM Size of subscribersList = " + subscribersList.size
                    )
                    for (subscriptionInfo in subscribersList) {
                        if (subscriptionInfo != null) {
                            if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) Log.i(
                                "FN_MOBILE_APP", ">>>>>eSIM Subscription >>>$subscriptionInfo"
                            )
                            if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) Log.i(
                                "FN_MOBILE_APP", ">>>>>eSIM Subscription ICCID >>>" + subscriptionInfo.iccId
                            )
                            if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) Log.i(
                                "FN_MOBILE_APP", ">>>>>eSIM Subscription SIM Slot Index >>>" + subscriptionInfo.simSlotIndex
                            )
                            if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) Log.i(
                                "FN_MOBILE_APP", ">>>>>eSIM Subscription getSubscriptionId >>>" + subscriptionInfo.subscriptionId
                            )
                            // From Android Q, MCC and MNC are strings that keep leading zeros, so
                            // plain concatenation matches list entries directly, for example "310"
                            // + "010" gives "310010".
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) Log.i(
                                    "FN_MOBILE_APP",
                                    ">>>>>eSIM Subscription MCCMNC >>>" + subscriptionInfo.mccString + subscriptionInfo.mncString
                                )
                                if (fnPackageLocal.contains(
                                        subscriptionInfo.mccString.toString() + subscriptionInfo.mncString.toString()
                                    )
                                ) {
                                    PrefManager.setBoolean(
                                        baseContext,
                                        "IS_FN_SIM_PRESENT",
                                        true
                                    )
                                    PrefManager.setInt(
                                        baseContext,
                                        "SUBSCRIPTION_ID_FOR_FN_SIM",
                                        subscriptionInfo.subscriptionId
                                    )
                                    fnSimPresent = true
                                    break
                                }
                            } else {
                                if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) Log.i(
                                    "FN_MOBILE_APP",
                                    ">>>>>eSIM Subscription MCCMNC >>>" + subscriptionInfo.mcc + subscriptionInfo.mnc
                                )
                                // The leading "" makes this string concatenation; without it mcc +
                                // mnc would add as ints (310 + 10 = 320). As ints, leading zeros
                                // are lost, so the mnc is padded to two and three digits.
                                if (fnPackageLocal.contains(
                                        "" + subscriptionInfo.mcc + String.format(Locale.US, "%02d", subscriptionInfo.mnc)
                                    ) || fnPackageLocal.contains(
                                        "" + subscriptionInfo.mcc + String.format(Locale.US, "%03d", subscriptionInfo.mnc)
                                    )
                                ) {
                                    PrefManager.setBoolean(
                                        baseContext,
                                        "IS_FN_SIM_PRESENT",
                                        true
                                    )
                                    PrefManager.setInt(
                                        baseContext,
                                        "SUBSCRIPTION_ID_FOR_FN_SIM",
                                        subscriptionInfo.subscriptionId
                                    )
                                    fnSimPresent = true
                                    break
                                }
                            }
                        }
                    }
                }
            } catch (exception: Exception) {
                if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) {
                    Log.e(
                        "FN_MOBILE_APP", ">>>>>>>>> Exception" + exception.message
                    )
                }
            }
            // false is written only when nothing matched; a match has already written true, and
            // the break ends the scan at the first matching subscription.
            if (!fnSimPresent) {
                PrefManager.setBoolean(baseContext, "IS_FN_SIM_PRESENT", false)
            }
            return fnSimPresent
        }


    /**
     *  check the availablity of 'Face' Biometric hardware
     */
    fun hasFaceHardware(): Boolean {
        // Checks only that the device declares this hardware feature. It says nothing about
        // enrollment or what BiometricManager reports; the two methods below work the same way for
        // fingerprint and iris.
        return packageManager.hasSystemFeature(
            PackageManager.FEATURE_FACE
        )
    }

    /**
     *  check the availablity of 'Finger print' Biometric hardware
     */
    fun hasFingerprintHardware(): Boolean {
        return packageManager.hasSystemFeature(
            PackageManager.FEATURE_FINGERPRINT
        )
    }

    /**
     *  check the availablity of 'Iris' Biometric hardware
     */
    fun hasIrisHardware(): Boolean {
        return packageManager.hasSystemFeature(
            PackageManager.FEATURE_IRIS
        )
    }

    /**
     *  check the session on resume using the authorize API response code
     */
    fun checkSessionOnResume(wasInBackground: Boolean) {
        // authorize delivers its response in a callback. Branches are tested in order on
        // substrings of the whole response: the four logout codes first, then "937.8", then
        // "910.12". A response with no extractable code counts as success; any other code is
        // reported and the user is logged out. If a response contains several codes, the first
        // branch that matches wins. An empty response logs out.
        ApiClient.ApiClientHolder.authorize { response ->
            if ((response as String).isNotEmpty()) {
                if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) {
                    Log.i(
                        "FN_MOBILE_APP", "SessionHandler Authorize Response >> $response"
                    )
                }
                try {
                    if (response.contains("930.4") || response.contains("930.3") || response.contains(
                            "930.2"
                        ) || response.contains("201.2")
                    ) {
                        logoutUser()
                    } else if (response.contains("937.8")) {// go to PIN auth screen
                        goToPinAuthentication()
                    } else if (response.contains("910.12")) {
                        goToLoginWithError()
                    } else if (AppUtils.extractCode(response) == null) {

                        // On success, a resume from the background leaves the user on the current
                        // screen. Otherwise this activity is replaced with HomeScreenActivity.
                        if (!wasInBackground) {
                            startActivity(
                                Intent(
                                    this@BaseActivity, HomeScreenActivity::class.java
                                )
                            )
                            finish()
                        }

                    } else {
                        // The extracted code is passed as both the code and the message, and
                        // logout follows at once without waiting for the user to act on the
                        // report.
                        showErrorMessage(
                            this@BaseActivity,
                            AppUtils.extractCode(response),
                            AppUtils.extractCode(response)
                        )
                        logoutUser()
                    }
                } catch (exception: Exception) {
                    if (HaloSDK.getInstance().haloSDKConfiguration.isLoggingEnabled) {
                        Log.e(
                            "FN_MOBILE_APP", "SessionHandler Authorize Exception : " + exception.message
                        )
                    }
                    logoutUser()
                }
            } else {
                logoutUser()
            }
        }
    }

    fun buildBiometricPrompt(): BiometricPromptInfo {
        // The stored biometric type name is put into the title, subtitle and description as it is.
        // The cancel text comes from resources, and the builder produces the final prompt info.
        val biometricId = PrefManager.getString(
            this@BaseActivity, "type_of_biometric"
        )
        return BiometricPromptInfo.BiometricPromptBuilder(this@BaseActivity)
            .title("$biometricId authentication for Single Sign-On")
            .subtitle("Authenticate using $biometricId")
            .description("Scan your $biometricId")
            .negativeButtonText(
                getString(R.string.cancel)
            ).build()
    }
}
