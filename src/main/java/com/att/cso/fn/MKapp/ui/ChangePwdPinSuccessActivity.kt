/*
 * Shows the success screen after a PIN or password change, then decides where the user goes next.
 * setupScreen reads the "FROM" extra into fromScreen and sets the texts and styling to match it.
 * The confirm button checks the network, then navigateToNextScreen picks a destination from
 * fromScreen and stored flags. For "update_pasword", it shows a progress dialog, runs SIM
 * validation through HaloEapValidator, sends the change through ChangePinViewModel with the
 * resulting token, and observes the result to route on or show an error. onStart also requests
 * READ_PHONE_STATE and reads a device identifier.
 */
package com.att.cso.fn.MKapp.ui

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.att.cso.fn.MKapp.R
import com.att.cso.fn.MKapp.ViewIds
import com.att.cso.fn.MKapp.errorhandling.DialogFactory
import com.att.cso.fn.MKapp.errorhandling.ErrorDisplay
import com.att.cso.fn.MKapp.errorhandling.ErrorLookup
import com.att.cso.fn.MKapp.errorhandling.ErrorResult
import com.att.cso.fn.MKapp.errorhandling.MessageDialogCallback
import com.att.cso.fn.MKapp.halox.HaloEapCallback
import com.att.cso.fn.MKapp.halox.HaloEapValidator
import com.att.cso.fn.MKapp.listeners.OnResultListener
import com.att.cso.fn.MKapp.prefmanager.PrefManager
import com.att.cso.fn.MKapp.ui.app.BaseActivity
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricEnrollmentActivity
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricOnOffActivity
import com.att.cso.fn.MKapp.ui.viewmodel.ChangePinViewModel
import com.att.cso.fn.MKapp.utils.AppLog
import com.att.cso.fn.MKapp.utils.AppUtils
import com.att.cso.fn.MKapp.utils.DeviceIdProvider
import com.att.fn.halosdk.sdk.HaloSDK
import com.att.fn.halosdk.sdk.model.fn.FNSessionData
import com.att.fn.halosdk.sdk.model.halo.HaloResult
import kotlin.math.roundToInt

/**
 * Activity that confirms a credential change. It also handles error display, through the
 * showMessageDialog and redirectWithError overrides below.
 */
class ChangePwdPinSuccessActivity : BaseActivity(), ErrorDisplay, MessageDialogCallback {

    /**
     * Holds views already found, keyed by id. Only non-null results are stored, because the lookup
     * below adds an entry only when findViewById finds something.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Returns the cached view or looks it up and caches it. A missing id returns null and stays
     * uncached, so every later call searches again. Callers cast the result with "as", which
     * throws on null.
     */
    fun findCachedView(id: Int): View? = viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }

    private val logTag = "ChangePwdPinSuccessActivity"
    /**
     * Set from the "FROM" extra in setupScreen and stays null when the extra is absent. Both the
     * layout choice and navigateToNextScreen branch on it.
     */
    private var fromScreen: String? = null
    /**
     * Filled only for "update_pasword" in setupScreen and passed to changePassword.
     * completePinUpdate also saves it, and the 930.4 error stores it.
     */
    private var username: String? = null
    private var newPassword: String? = null
    /**
     * Chosen per flow in setupScreen and applied as the activity title in onResume.
     */
    private var screenTitle: String? = null
    @Suppress("PrivatePropertyName")
    private val flavor_build_key = "NON_ES_PROD_1906"
    /**
     * Written by setDeviceImei or by the direct lookup in checkPhoneStatePermission.
     */
    private var deviceImei: String? = null
    /**
     * Passed with the permission request and matched in onRequestPermissionsResult, so that only
     * this request's answer is handled.
     */
    private val permissionRequestCode = 1001
    /**
     * Created lazily and reused by showProgressDialog. It is reset to null only when a showing
     * dialog is dismissed.
     */
    private var progressDialog2: ProgressDialog? = null
    /**
     * Assigned in onCreate before setupScreen runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Obtained in setupScreen before its early return, so it is initialized even when the "FROM"
     * extra is missing.
     */
    private lateinit var viewModel: ChangePinViewModel

    /**
     * setContentView must come before setupScreen and the button lookup, because both find views
     * in this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pwd_pin_success)
        // Must be set before setupScreen, which reads context in the expired-PIN styling.
        context = this
        setupScreen()
        (findCachedView(ViewIds.confirmButton) as Button).setOnClickListener { onConfirmClick(it) }
    }

    /**
     * Confirming without a network shows the connection error and goes nowhere, so the user can
     * press the button again later.
     */
    private fun onConfirmClick(it: View) {
        if (!isNetworkAvailable()) {
            showConnectionError(this)
        } else {
            navigateToNextScreen()
        }
    }


    /**
     * The message depends on fromScreen: "update_pasword" says signing in, and every other flow
     * says verifying. Any exception from building or showing the dialog is ignored, so the flow
     * goes on without a spinner.
     */
    private fun showProgressDialog() {
        try {
            progressDialog2 = progressDialog2 ?: ProgressDialog(context)
            if (fromScreen == "update_pasword") {
                progressDialog2?.setMessage(getString(R.string.signing_in)) // signing in
            } else {
                progressDialog2?.setMessage(getString(R.string.verifying)) // verifying
            }
            progressDialog2?.setIndeterminate(false)
            progressDialog2?.setCancelable(false)
            progressDialog2?.show()
        } catch (_: Exception) {
        }

    }
    /**
     * Gets the device id first. If it is null or empty, the dialog is dismissed and the user goes
     * to the no-SIM screen without calling the server. The push token is sent only when
     * notifications are enabled, and is otherwise an empty string.
     */
    private fun submitPinChange(eapToken: String) {
        val deviceId = AppUtils.getDeviceId(this)
        if (deviceId==null||deviceId.isEmpty()){
            dismissProgressDialog2()
            goToNoSimScreen()
            return
        }
        val headers = AppUtils.getHeaders()
        val biometricStatus = getBiometricStatus()
        val pushToken = if(checkNotificationsEnabled()) PrefManager.getString(context, "push_token") else ""
        viewModel.changePassword(deviceId, username, biometricStatus, newPassword, eapToken, pushToken, headers)
        // The observer is tied to this activity's lifecycle, so results are delivered only while
        // the activity is active.
        // Attached once: a second observer would replay the stale result and handle later ones twice.
        if (!viewModel.getChangePasswordResult().hasObservers())
        viewModel.getChangePasswordResult().observe(this@ChangePwdPinSuccessActivity)
        { response ->
            dismissProgressDialog2()
            // Unchecked cast. A value of another type would fail here with ClassCastException.
            val response1 = response as HaloResult<FNSessionData>
            AppLog.log("====ChangePassSuccess onComplete : " + response1.errorCode)
            AppLog.log("====ChangePassSuccess onComplete :onComplete : " + response1.errorMessage)
            // Success means both errorCode and errorMessage are null. A code without a message, or
            // a message without a code, goes to the error branches.
            if (response1.errorCode == null && response1.errorMessage == null) {
                completePinUpdate()
            } else {
                when {
                    // The when branches are tested in order, so an HTML body or code "900" wins
                    // over later matches. For example, a message holding both "<html" and "930.4"
                    // shows the system-unavailable screen.
                    response1.errorMessage?.contains("<html") == true || response1.errorMessage?.contains("html>") == true||response1.errorCode == "900" -> {
                        showSystemUnavailable()
                    }

                    // The flag and current user are stored before the error is shown, so code that
                    // runs after this screen can find them in PrefManager.
                    response1.errorMessage?.contains("930.4") == true -> {
                        PrefManager.putBoolean(context, "SIM_SWAP_ERROR_930_4", true)
                        PrefManager.putString(context, "current_user", username)
                        showErrorMessage(context, "930.4", "930.4")
                    }

                    // Matches "930.2" anywhere in the message or the code; for example, the
                    // message "930.2" matches. If ErrorLookup returns null, no dialog appears, and
                    // the progress dialog has already been dismissed.
                    response1.errorMessage == "930.2" || response1.errorMessage?.contains("930.2") == true || response1.errorCode?.contains("930.2") == true  -> {
                        val errorResult =
                            ErrorLookup.lookup(context, response1.errorMessage)
                        if (errorResult != null) {
                            AppLog.debug(
                                "response default message =====>",
                                errorResult.message
                            )
                            runOnUiThread { showErrorDialog(errorResult) }
                        }

                    }

                    else -> {
                        showSystemUnavailable()
                    }

                }
            }
        }
    }
    /**
     * The dialog cannot be cancelled, so the only way out is OK, which calls logoutUser.
     */
    private fun showErrorDialog(errorResult: ErrorResult) {
        AlertDialog.Builder(context)
            .setTitle(errorResult.title)
            .setCancelable(false)
            .setMessage(errorResult.message)
            .setPositiveButton(
                R.string.ok
            ) { dialog: DialogInterface?, which: Int ->
                logoutUser()
            }
            .show()
    }

    /**
     * The checks run in a fixed order. The two PinAuthenticationScreen flags come first and return
     * early, which also skips checkSimOnStartup at the end. Every other path reaches that final
     * call.
     */
    private fun navigateToNextScreen() {
        val primaryUserSeenBio = PrefManager.getBoolean(context, "primary_user_seen_bio")
        when {
            // Sets app_boot_state before the launch. The flags clear any activities above an
            // existing PinAuthenticationScreen in the task.
            PrefManager.getBoolean(context, "for_security_reason_enter_pin") -> {
                val intent = Intent(context, PinAuthenticationScreen::class.java)
                PrefManager.putBoolean(context, "app_boot_state", true)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                return
            }
            PrefManager.getBoolean(context, "FORGOT_PIN_FLOW_PIN_AUTHENTICATION") -> {
                val intent = Intent(context, PinAuthenticationScreen::class.java)
                PrefManager.putBoolean(context, "app_boot_state", true)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                return
            }
            // This flow does not leave the screen here. It shows progress and starts SIM
            // validation, and the server result later drives completePinUpdate or an error.
            fromScreen.equals("update_pasword") -> {
                PrefManager.putBoolean(context, "pin_create", true)
                runOnUiThread { showProgressDialog() }
                ensureSimValidated()
            }
            else -> {
                // The flag is cleared before the launch so the enrollment screen opens only once.
                // This branch calls finish itself and returns before the shared finish below.
                if (PrefManager.getBoolean(context, "FORGOT_PIN_BIO_ENROLL_FLOW")) {
                    PrefManager.putBoolean(context, "FORGOT_PIN_BIO_ENROLL_FLOW", false)
                    startActivity(Intent(context, BiometricEnrollmentActivity::class.java))
                    finish()
                    return
                } else if (PrefManager.getBoolean(context, "FORGOT_PIN_BIO_ON_OFF_SWITCH")) {
                    PrefManager.putBoolean(context, "FORGOT_PIN_BIO_ON_OFF_SWITCH", false)
                    val intent = Intent(context, BiometricOnOffActivity::class.java)
                    intent.putExtra("SHOW_MODAL", "true")
                    startActivity(intent)
                } else if (fromScreen.equals("CREATE_PIN")) {

                    val primaryUserInfo = PrefManager.getString(context, "primary_user_info")
                    val shoulduserAllowBio =AppUtils.isBiometricAllowed()
                    // Enrollment is offered only when primary_user_info exists but is empty and
                    // biometrics are allowed. Otherwise the user goes home.
                    val intent: Intent = if (primaryUserInfo!=null && TextUtils.equals(primaryUserInfo,"")&&shoulduserAllowBio) {
                        Intent(context, BiometricEnrollmentActivity::class.java)
                    }else{
                        Intent(context, HomeScreenActivity::class.java)
                    }
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
                else if (fromScreen.equals("pin_has_expired_true_on_bio")) {
                    // Without a "BIOMETRIC_ENROLLMENT" extra equal to "biometric_enrollment", the
                    // on/off screen opens with SHOW_MODAL. With that extra, enrollment opens with
                    // SHOW_BIO_ENROLL_MODAL.
                    val intent: Intent?
                    if (getIntent().getStringExtra("BIOMETRIC_ENROLLMENT") == null || !getIntent().getStringExtra(
                            "BIOMETRIC_ENROLLMENT"
                        ).equals("biometric_enrollment")
                    ) {
                        intent = Intent(context, BiometricOnOffActivity::class.java)
                        intent.putExtra("SHOW_MODAL", "true")
                        startActivity(intent)
                    } else {
                        intent = Intent(context, BiometricEnrollmentActivity::class.java)
                        intent.putExtra("SHOW_BIO_ENROLL_MODAL", "true")
                        startActivity(intent)
                    }
                }
                else if (fromScreen.equals("PIN_EXPIRED_IN_MFA_FLOW")) {
                    // The flag is cleared before returning to PIN authentication, so a later pass
                    // does not take this route again.
                    PrefManager.putBoolean(context, "PIN_EXPIRED_IN_MFA_FLOW", false)
                    val intent = Intent(context, PinAuthenticationScreen::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                }
                else if (fromScreen.equals("pin_expired_bau")&&checkBiometricSupport()&&!primaryUserSeenBio&&AppUtils.isBiometricAllowed()) {
                    val biometricIntent = Intent(context, BiometricEnrollmentActivity::class.java)
                    startActivity(biometricIntent)
                }
                else if (fromScreen.equals("pin_expired_bau")) {
                    val intent: Intent?
                    val primaryUserInfo = PrefManager.getString(context, "primary_user_info")
                    val primaryUserDecided = PrefManager.getBoolean(
                        context,
                        "primary_user_made_bio_decision"
                    )
                    val shouldUserAllowBio =AppUtils.isBiometricAllowed()
                    // An accepted biometric change has the highest priority. Its flag is reset so
                    // that it applies only once.
                    if (PrefManager.getBoolean(
                            context,
                            "is_user_accepted_bio_change"
                        )
                    ) {
                        PrefManager.putBoolean(context, "is_user_accepted_bio_change", false)
                        intent = AppUtils.getBiometricChangeIntent(context, false)
                    } else if (primaryUserInfo!=null && TextUtils.equals(primaryUserInfo,"")
                        && shouldUserAllowBio && !primaryUserDecided) {
                        intent = Intent(context, BiometricEnrollmentActivity::class.java)
                    } else {
                        intent = Intent(context, HomeScreenActivity::class.java)
                    }
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

                    startActivity(intent)
                } else if (fromScreen.equals("CHANGE_PASWORD") || fromScreen.equals("CHANGEPIN")) {
                    val intent = Intent(context, HomeScreenActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    if(PrefManager.getBoolean(this,"ADMIN_REQUEST_PENDING")){
                        intent.putExtra("ADMIN_REQUEST_PENDING",true)
                    }
                    startActivity(intent)
                }
                else if(!primaryUserSeenBio&&AppUtils.isBiometricAllowed()){
                    val intent = Intent(context, BiometricEnrollmentActivity::class.java)
                    startActivity(intent)
                }else {
                    val intent = Intent(context, HomeScreenActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
                // Ends this screen after any branch of the else block except the early return
                // above.
                finish()
            }

        }
        // Runs after each branch that does not return, including after finish() and after SIM
        // validation has already started for "update_pasword".
        checkSimOnStartup()

    }

    /**
     * Called only on a successful password change. It records the boot state, a timestamp and the
     * username, then replaces the whole task with the next screen.
     */
    private fun completePinUpdate() {
        PrefManager.putBoolean(context, "app_boot_state", false)
        // elapsedRealtime counts from device boot, not wall-clock time, so the stored value is
        // comparable only with other elapsedRealtime readings.
        val currentTime = SystemClock.elapsedRealtime() //get current time
        PrefManager.putLong(context, "current_time", currentTime)
        AppUtils.saveUsername(context, username)
        // Evaluated only when token data exists, because the && stops before the warning is read
        // when fnidTokenData is null.
        val isPinExpired = HaloSDK.getInstance().fnidTokenData != null && checkPinWarning(HaloSDK.getInstance().fnidTokenData.warning)

        // A user who already has a PIN for this key goes straight home, and the other checks are
        // skipped.
        if (HaloSDK.getInstance().doesPINExistForUserKey(username)) {
            val homeScreen = Intent(context, HomeScreenActivity::class.java)
            homeScreen.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(homeScreen)
        } else {
            // The order is: missing token data or an empty mkid_guid leads to CreatePinActivity,
            // then an expired PIN to ExpiredPinActivity, then unseen biometrics to enrollment, and
            // otherwise home.
            val nextScreen: Intent = if (HaloSDK.getInstance().fnidTokenData != null) {
                if (TextUtils.isEmpty(HaloSDK.getInstance().fnidTokenData.mkid_guid)) {
                    Intent(context, CreatePinActivity::class.java)
                } else if (isPinExpired) {
                    Intent(context, ExpiredPinActivity::class.java)
                } else if (!PrefManager.getBoolean(context, "primary_user_seen_bio")&&AppUtils.isBiometricAllowed()) {
                    Intent(context, BiometricEnrollmentActivity::class.java)
                } else {
                    Intent(context, HomeScreenActivity::class.java)
                }
            } else {
                Intent(context, CreatePinActivity::class.java)
            }
            nextScreen.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(nextScreen)
        }
        finish()
    }

    /**
     * The validator callbacks are wrapped in runOnUiThread because they touch views and dialogs. A
     * failure value of 0 leads to the no-SIM screen, and any other value to system unavailable.
     */
    private fun validateSim() {
        AppLog.debug(logTag, " validateSIM called")
        val eapValidator =
            HaloEapValidator(context, object : HaloEapCallback {
                override fun onSuccess(eapToken: String) {
                    runOnUiThread {
                        AppLog.debug(logTag, " EAPAuthSuccess called")
                        submitPinChange( eapToken)
                    }
                }
                override fun onFailure(value: Int) {
                    AppLog.debug(logTag, " EAPAuthFailed called : value : $value")
                    runOnUiThread {
                        dismissProgressDialog2()
                        if (0 == value) {
                            goToNoSimScreen()
                        } else {
                            showSystemUnavailable()
                        }
                    }
                }
            })
        eapValidator.validate()
    }

    /**
     * Locking the orientation keeps a rotation from recreating the activity while validation and
     * the progress dialog are pending.
     */
    private fun ensureSimValidated() {
        // Lock the current screen orientation
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

        // Check network connectivity
        if (!isNetworkAvailable()) {
            showConnectionError(context)
            return
        }

        // A false result from checkSimOnStartup stops here, before any EAP validation starts.
        if (!checkSimOnStartup()) return

        // Proceed with SIM validation
        validateSim()
    }

    /**
     * Builds the dialog through DialogFactory and shows it as a non-cancelable fragment on the
     * given activity's fragment manager.
     */
    private fun showMessageDialogOnUi(
        messageTitle: String?,
        messageDescription: String?,
        positiveButton: String?,
        negativeButton: String?,
        errorCode: String?,
        activity: ChangePwdPinSuccessActivity
    ) {
        val messageDialog = DialogFactory.newInstance(
            messageTitle,
            messageDescription,
            positiveButton,
            negativeButton,
            errorCode
        )
        val ft = activity.supportFragmentManager
        messageDialog.setCancelable(false)
        messageDialog.show(ft, "tag")
    }

    /**
     * Moves the work onto the main thread, because fragment transactions need it and the caller
     * may be on another thread.
     */
    override fun showMessageDialog(messageTitle: String?, messageDescription: String?, positiveButton: String?, negativeButton: String?, errorCode: String?) {
        runOnUiThread {
            showMessageDialogOnUi(messageTitle, messageDescription, positiveButton, negativeButton, errorCode, this)
        }
    }

    override fun redirectWithError(
        context: Context,
        redirectURL: String?,
        serverCode: String?,
        serverStatus: String?
    ) {
        var redirectURL = redirectURL
        // The query is appended with encoded values. For example, "cb" with code "E1" and status
        // "Fail" gives "cb?error_code=E1&error_message=Fail".
        redirectURL = ("$redirectURL?error_code=${Uri.encode(serverCode)}&error_message=${Uri.encode(serverStatus)}")
        // The stored third-party URL is emptied before leaving, and the redirect then opens in a
        // new, cleared task.
        PrefManager.putString(context, "SSO_3RD_PARTY_URL", "")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(redirectURL))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
        // Removes this task as well, so the user does not return here from the redirect target.
        finishAndRemoveTask()
    }


    /**
     * An empty or null identifier counts as a missing SIM and leads to the no-SIM screen.
     * Otherwise the value is stored in deviceImei.
     */
    private fun fetchDeviceImei() {
        DeviceIdProvider.fetchDeviceId(context, object : OnResultListener {
            override fun onComplete(result: String?) {
                if (result == null || result.isEmpty()) {
                    goToNoSimScreen()
                } else {
                    setDeviceImei(this@ChangePwdPinSuccessActivity, result)
                }
            }
        })
    }

    /**
     * Writes through the given activity instance, which the caller passes as this activity.
     */
    private fun setDeviceImei(activity: ChangePwdPinSuccessActivity, result: String) {
        activity.deviceImei = result
    }

    /**
     * Called from onStart, so it runs each time the screen becomes visible. If the permission is
     * missing, it requests it, and onRequestPermissionsResult calls this method again after a
     * grant.
     */
    private fun checkPhoneStatePermission() {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_PHONE_STATE), permissionRequestCode
            )
        } else {
            if (flavor_build_key == "debug") {
                deviceImei = AppUtils.getDeviceImei(context)
            } else {
                fetchDeviceImei()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as when the request is interrupted, returns without asking again.
        // Otherwise a grant re-runs the check, and a denial prompts again only while the system
        // still allows asking. Any single granted entry counts as granted.
        if (requestCode == permissionRequestCode) {
            if (grantResults.size == 0) {
                return
            }
            // Set to true if any entry in the array is a grant, whatever the other entries hold.
            var permissionsGranted = false
            for (grantResult in grantResults) {
                if (PackageManager.PERMISSION_GRANTED == grantResult) {
                    permissionsGranted = true
                }
            }
            //granted
            if (permissionsGranted) {
                checkPhoneStatePermission()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                checkPhoneStatePermission()
            }
        }
    }

    /**
     * Each return to the foreground checks the permission again.
     */
    override fun onStart() {
        super.onStart()
        checkPhoneStatePermission()
    }

    /**
     * Empty and does not call super, so the Back button does nothing on this screen.
     */
    override fun onBackPressed() {

    }

    override fun onResume() {
        // The title is set before super.onResume. When no flow matched in setupScreen, the
        // existing title stays.
        if (screenTitle != null) title = screenTitle
        super.onResume()
    }

    /**
     * Dismissing on pause keeps the dialog's window from outliving the visible activity.
     */
    override fun onPause() {
        super.onPause()
        dismissProgressDialog2()
    }


    /**
     * The field is cleared only when a visible dialog is dismissed. A dialog that was created but
     * is not showing is kept for reuse by showProgressDialog.
     */
    private fun dismissProgressDialog2() {
        if (progressDialog2 != null) {
            if (progressDialog2!!.isShowing) {
                progressDialog2?.dismiss()
                progressDialog2 = null
            }
        }
    }

    /**
     * The view model is created before the "FROM" check, so it exists even when the method returns
     * early and leaves the layout's default texts.
     */
    private fun setupScreen() {
        viewModel = ViewModelProvider(this)[ChangePinViewModel::class.java]

        fromScreen = intent.getStringExtra("FROM") ?: return

        when {
            fromScreen.equals("CHANGEPIN") -> {
                (findCachedView(ViewIds.bodyText) as TextView).text = getString(R.string.change_pin_successful)
                screenTitle = resources.getString(R.string.change_pin)
                (findCachedView(ViewIds.headerText) as TextView).contentDescription = getString(R.string.change_pin)
                (findCachedView(ViewIds.headerText) as TextView).setText(R.string.change_pin)
            }

            // The only flow that reads USERNAME and NEWPASWORD, which submitPinChange needs later.
            fromScreen.equals("update_pasword") -> {
                (findCachedView(ViewIds.bodyText) as TextView).text = getString(R.string.reset_password_body)
                (findCachedView(ViewIds.headerText) as TextView).contentDescription = getString(R.string.reset_password_header)
                (findCachedView(ViewIds.headerText) as TextView).setText(R.string.reset_password_header)
                username = intent.getStringExtra("USERNAME")
                newPassword = intent.getStringExtra("NEWPASWORD")
                screenTitle = resources.getString(R.string.reset_password_header)
                (findCachedView(ViewIds.toolbar) as Toolbar).visibility = View.GONE
                (findCachedView(ViewIds.headerImage) as ImageView).visibility = View.GONE
            }

            fromScreen.equals("CHANGE_PASWORD") -> {
                (findCachedView(ViewIds.bodyText) as TextView).text = getString(R.string.change_pwd_success_body)
                (findCachedView(ViewIds.headerText) as TextView).contentDescription = getString(R.string.change_password)
                (findCachedView(ViewIds.headerText) as TextView).setText(R.string.change_password)
                screenTitle = resources.getString(R.string.change_password)
                (findCachedView(ViewIds.toolbar) as Toolbar).visibility = View.GONE
                (findCachedView(ViewIds.headerImage) as ImageView).visibility = View.GONE
            }

            fromScreen.equals("FORGOT_PIN") -> {
                (findCachedView(ViewIds.bodyText) as TextView).text = getString(R.string.change_pin_successful)
                screenTitle = resources.getString(R.string.forgot_pin_header)
                (findCachedView(ViewIds.headerText) as TextView).contentDescription = getString(R.string.forgot_pin_header)
                (findCachedView(ViewIds.headerText) as TextView).setText(R.string.forgot_pin_header)
            }

            // These four values share the expired-PIN look, with restyled button, title and body.
            // The header image is made INVISIBLE here, not GONE, so it still takes up its space.
            fromScreen.equals("EXPIREPIN") ||
            fromScreen.equals("pin_has_expired_true") ||
            fromScreen.equals("pin_has_expired_true_on_bio") ||
            fromScreen.equals("pin_expired_bau") -> {

                (findCachedView(ViewIds.bodyText) as TextView).text = getString(R.string.update_pin_successful)
                screenTitle = resources.getString(R.string.expired_pin)
                (findCachedView(ViewIds.headerText) as TextView).setText(R.string.expired_pin)
                (findCachedView(ViewIds.headerText) as TextView).contentDescription = getString(R.string.expired_pin)

                (findCachedView(ViewIds.confirmButton) as Button).setBackgroundResource(R.drawable.blue_btn_bg_slight_round)

                val heightInDp = 40
                val scale = resources.displayMetrics.density
                // Converts 40dp to pixels. For example, at density 2.0 this is 40 * 2 = 80.
                val heightInPixels = (heightInDp * scale).roundToInt()

                (findCachedView(ViewIds.confirmButton) as Button).layoutParams.height = heightInPixels
                (findCachedView(ViewIds.confirmButton) as Button).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                (findCachedView(ViewIds.confirmButton) as Button).setPadding(0, 0, 0, 0)
                (findCachedView(ViewIds.confirmButton) as Button).isAllCaps = true

                (findCachedView(ViewIds.titleText) as TextView).apply {
                    setTextColor(ContextCompat.getColor(this@ChangePwdPinSuccessActivity.context, R.color.black))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                }

                (findCachedView(ViewIds.bodyText) as TextView).apply {
                    setTextColor(ContextCompat.getColor(this@ChangePwdPinSuccessActivity.context, R.color.black))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }

                (findCachedView(ViewIds.toolbar) as Toolbar).visibility = View.GONE
                (findCachedView(ViewIds.headerImage) as ImageView).visibility = View.INVISIBLE
            }

            // The create-PIN flow sets only its texts and keeps the default toolbar and header
            // image.
            fromScreen.equals("CREATE_PIN") -> {
                (findCachedView(ViewIds.bodyText) as TextView).text = getString(R.string.success_pin_desc)
                screenTitle = resources.getString(R.string.confirm_pin_header_title)
                (findCachedView(ViewIds.headerText) as TextView).setText(R.string.confirm_pin_header_title)
                (findCachedView(ViewIds.headerText) as TextView).contentDescription = getString(R.string.confirm_pin_header_title)
            }
        }
    }



}
