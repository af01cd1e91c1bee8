/*
 * Runs the screen where a user enters a temporary code and sets a new password. onCreate reads the
 * user name from the launching intent, then wires click, focus and text listeners. A single shared
 * textWatcher re-checks all three fields on every edit to enable or disable submit. Submit sends
 * the name, code and new password through the SDK; its callback is moved to the UI thread, where
 * errors clear the form and are reported, and success clears stored password warnings and opens
 * ChangePwdPinSuccessActivity. Resend asks the SDK for a fresh code, and preference flags set by
 * other screens decide where back navigation leads.
 */
package com.att.cso.fn.MKapp.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.att.cso.fn.MKapp.R
import com.att.cso.fn.MKapp.ViewIds
import com.att.cso.fn.MKapp.errorhandling.DialogFactory
import com.att.cso.fn.MKapp.errorhandling.ErrorDisplay
import com.att.cso.fn.MKapp.errorhandling.ErrorReporter
import com.att.cso.fn.MKapp.errorhandling.MessageDialogCallback
import com.att.cso.fn.MKapp.prefmanager.PrefManager
import com.att.cso.fn.MKapp.ui.app.BaseActivity
import com.att.cso.fn.MKapp.utils.AppLog
import com.att.cso.fn.MKapp.utils.AppUtils
import com.att.fn.halosdk.sdk.HaloSDK
import com.att.fn.halosdk.sdk.model.halo.HaloResult
import com.google.android.material.textfield.TextInputEditText

class TemporaryForgotPwdResetActivity : BaseActivity(), ErrorDisplay,
    MessageDialogCallback {

    /**
     * Set only when the launching intent carries a non-empty USERNAME extra; otherwise it stays
     * null and is passed as null both to the display formatter and to the confirm call.
     */
    private var userName: String? = null
    private var aToken: String? = null
    /**
     * Becomes true in onResume when the change-password flag is stored, and nothing in this class
     * sets it back to false.
     */
    private var tokenRenewalRequired = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_temporary_forgot_reset_password)
        // Must run after setContentView, because it also clears the field drawables through
        // findViewById on the inflated layout.
        readIntentExtras()
        setupClickListeners()
        // Depends on readIntentExtras having run first, since that call is what fills userName.
        findViewById<TextView>(ViewIds.userNameText).text = AppUtils.formatDisplayName(userName)
        // The same watcher is attached to all three fields, so an edit in any one of them
        // re-validates the whole form.
        findViewById<TextInputEditText>(ViewIds.tempCodeInput).addTextChangedListener(textWatcher)
        findViewById<TextInputEditText>(ViewIds.newPasswordInput).addTextChangedListener(textWatcher)
        findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).addTextChangedListener(textWatcher)
    }

    override fun onResume() {
        // When checkSimOnStartup returns false, the title and flag logic are skipped, but
        // super.onResume still runs because the framework requires every onResume to call through.
        if (!checkSimOnStartup()) {
            super.onResume()
            return
        }
        title = resources.getString(R.string.forgot_password)
        super.onResume()
        // The login flag is tested first. If both flags are stored as true, the login branch wins
        // and tokenRenewalRequired stays unchanged.
        when {
            isComingFromLoginScreen -> {
                AppLog.log("TemporaryForgotPwdResetActivity userComingFromLoginScreen() :Coming from Login screen. No token renewal required.")
            }
            isComingFromChangePassword -> {
                AppLog.log("TemporaryForgotPwdResetActivity userComingFromLoginScreen() :Coming from Change Pwd screen. Token renewal required.")
                tokenRenewalRequired = true
            }
        }
    }

    /**
     * Posts dialog creation through runOnUiThread so that ErrorDisplay callers on any thread can
     * use it. The dialog is non-cancelable, so the user must press one of its buttons.
     */
    override fun showMessageDialog(
        messageTitle: String?,
        messageDescription: String?,
        positiveButton: String?,
        negativeButton: String?,
        errorCode: String?
    ) {
        runOnUiThread {
            val messageDialog = DialogFactory.create(
                messageTitle,
                messageDescription,
                positiveButton,
                negativeButton,
                errorCode
            )
            messageDialog.setCancelable(false)
            messageDialog.show(supportFragmentManager, "tag")
        }
    }

    /**
     * Handles the resend result on the UI thread. It first restores the resend and submit buttons.
     * An error message containing an HTML tag fragment is treated as a server page, so it shows
     * the system-unavailable screen rather than the raw text. Other errors are shown with their
     * code, and a non-error result opens the info dialog only when it matches "success".
     */
    private fun onVerifyResultUi(result: HaloResult) {
        hideResendProgress()
        AppLog.log("===onComplete : response  getErrorMessage : " + result.errorMessage)
        AppLog.log("===onComplete : response  getErrorCode : " + result.errorCode)
        AppLog.log("===onComplete : response  getResult : " + result.result)
        if (result.isError) {
            if (result.errorMessage.contains("<html")
                || result.errorMessage.contains("html>")
            ) {
                showSystemUnavailable()
            } else {
                showErrorMessage(this, result.errorCode, result.errorMessage)
            }
        } else if ((result.result as String?).equals("success", true)) {
            showInfoDialog(
                getString(R.string.temp_code_header),
                getString(R.string.temp_code_body),
                getString(R.string.ok),
                "",
                ""
            )
        }

        // Runs on every path, including errors, so the screen may rotate freely again after a
        // resend.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
    }


    /** attached click listener */
    private fun setupClickListeners() {
        findViewById<AppCompatButton>(ViewIds.submitButton).setOnClickListener { onSubmitClicked(it) }
        findViewById<AppCompatImageView>(ViewIds.backButton).setOnClickListener { onBackClicked(it) }
        findViewById<Button>(ViewIds.resendButton).setOnClickListener { onResendClicked(it) }
        // None of the focus handlers use their v or hasFocus arguments; each one queries its own
        // field's focus state directly.
        findViewById<TextInputEditText>(ViewIds.tempCodeInput).onFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                onFirstFieldFocusChanged(v, hasFocus)
            }
        findViewById<TextInputEditText>(ViewIds.newPasswordInput).onFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                onSecondFieldFocusChanged(v, hasFocus)
            }
        findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).onFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                onThirdFieldFocusChanged(v, hasFocus)
            }
    }

    private fun onSubmitClicked(v: View) {
        // The network check runs before the mismatch check, so when offline the user sees the
        // connection error even if the passwords differ.
        if (!isNetworkAvailable) {
            showConnectionError(this)
            return
        }
        // Compares the raw text, spaces included, while submitNewPassword trims. For example,
        // "abc12345 " and "abc12345" are rejected here even though both would be sent as the same
        // password.
        if (findViewById<TextInputEditText>(ViewIds.newPasswordInput).text.toString() != findViewById<TextInputEditText>(
                ViewIds.confirmPasswordInput
            ).text.toString()
        ) {
            // Focus is moved before the error is set, so the error popup appears on the confirm
            // field; the spoken announcement gives the same message to screen-reader users.
            findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).requestFocus()
            findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).error =
                getString(R.string.password_mismatched)
            findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).announceForAccessibility(
                getString(R.string.password_mismatched_desc)
            )
            return
        }
        submitNewPassword()
    }

    private fun onBackClicked(v: View) {
        // while navigating from change password screen the back click should go
        // to home screen
        if (isComingFromChangePassword) {
            // navigateToHome also clears both routing flags before leaving.
            navigateToHome()
            return
        }
        // Otherwise the user returns to ForgotPasswordActivity, and this activity is finished so
        // that pressing back from there does not come back here.
        startActivity(
            Intent(
                application,
                ForgotPasswordActivity::class.java
            )
        )
        finish()
    }

    private fun onResendClicked(v: View) {
        resendTempCode()
    }

    /**
     * Drops the clear icon once the field loses focus; afterTextChanged puts it back on the next
     * edit to any field.
     */
    private fun onFirstFieldFocusChanged(v: View, hasFocus: Boolean) {
        if (!findViewById<TextInputEditText>(ViewIds.tempCodeInput).hasFocus()) {
            findViewById<TextInputEditText>(ViewIds.tempCodeInput).setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null
            )
        }
    }

    /**
     * Besides dropping the icon, it removes errors from both password fields, so a mismatch error
     * from submit disappears once the user leaves either password field.
     */
    private fun onSecondFieldFocusChanged(v: View, hasFocus: Boolean) {
        if (!findViewById<TextInputEditText>(ViewIds.newPasswordInput).hasFocus()) {
            findViewById<TextInputEditText>(ViewIds.newPasswordInput).setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null
            )
            if (findViewById<TextInputEditText>(ViewIds.newPasswordInput).error != null) {
                findViewById<TextInputEditText>(ViewIds.newPasswordInput).error = null
            }
            if (findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).error != null) {
                findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).error = null
            }
        }
    }

    /**
     * Mirrors onSecondFieldFocusChanged for the confirm field and clears the same two errors.
     */
    private fun onThirdFieldFocusChanged(v: View, hasFocus: Boolean) {
        if (!findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).hasFocus()) {
            findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null
            )
            if (findViewById<TextInputEditText>(ViewIds.newPasswordInput).error != null) {
                findViewById<TextInputEditText>(ViewIds.newPasswordInput).error = null
            }
            if (findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).error != null) {
                findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).error = null
            }
        }
    }

    /**
     * View helpers UI
     */
    private fun showSubmitProgress() {
        // Disabling submit while the request runs keeps a second confirm call from starting before
        // the first result arrives.
        findViewById<ProgressBar>(ViewIds.submitProgress).visibility = View.VISIBLE
        findViewById<AppCompatButton>(ViewIds.submitButton).isEnabled = false
    }

    private fun hideSubmitProgress() {
        findViewById<ProgressBar>(ViewIds.submitProgress).visibility = View.GONE
        findViewById<AppCompatButton>(ViewIds.submitButton).isEnabled = true
    }

    private fun showResendProgress() {
        findViewById<ProgressBar>(ViewIds.resendProgress).visibility = View.VISIBLE
        // Submit is disabled during a resend as well, so a confirm and a resend never run at the
        // same time.
        findViewById<AppCompatButton>(ViewIds.submitButton).isEnabled = false
        findViewById<Button>(ViewIds.resendButton).isEnabled = false
    }

    private fun hideResendProgress() {
        findViewById<ProgressBar>(ViewIds.resendProgress).visibility = View.GONE
        // Re-enables submit directly, without going through textWatcher's validation.
        findViewById<AppCompatButton>(ViewIds.submitButton).isEnabled = true
        findViewById<Button>(ViewIds.resendButton).isEnabled = true
    }

    /**
     * Read from preferences on every access rather than cached, so values written by other screens
     * are seen; navigateToHome resets both flags.
     */
    private val isComingFromChangePassword: Boolean
        get() = PrefManager.getBoolean(this, "user_coming_from_change_password")

    private val isComingFromLoginScreen: Boolean
        get() = PrefManager.getBoolean(this, "user_coming_from_login_screen")
    /**
     * Same dialog as showMessageDialog but without runOnUiThread, so it must be called on the UI
     * thread, as onVerifyResultUi is.
     */
    private fun showInfoDialog(
        messageTitle: String,
        messageDescription: String,
        positiveButton: String,
        negativeButton: String,
        errorCode: String
    ) {
        val messageDialog = DialogFactory.create(
            messageTitle,
            messageDescription,
            positiveButton,
            negativeButton,
            errorCode
        )
        messageDialog.setCancelable(false)
        messageDialog.show(supportFragmentManager, "tag")
    }

    /**
     * Always sets PASS_WARNING to false. If PIN_PASS_WARNING was true, it becomes false and
     * PIN_WARNING becomes true, which narrows a combined password-and-PIN warning to a PIN-only
     * one. Exceptions are logged and swallowed, so the success navigation still goes ahead.
     */
    private fun clearPasswordWarnings() {
        try {
            PrefManager.saveBoolean(
                this,
                "PASS_WARNING",
                false
            ) //clearing warning after successful password change
            val isPinExpiring =
                PrefManager.getBoolean(this, "PIN_PASS_WARNING")
            // The comparison with == true also covers a nullable result from getBoolean.
            if (isPinExpiring == true) {
                PrefManager.saveBoolean(
                    this,
                    "PIN_PASS_WARNING",
                    false
                )
                PrefManager.saveBoolean(
                    this,
                    "PIN_WARNING",
                    true
                )
            }
        } catch (e: java.lang.Exception) {
            AppLog.log(">>>>>>>>>Exception: " + e.message)
        }
    }

    /**
     * View helpers EDIT TEXT
     */
    private fun attachClearIconTouch(editText: EditText?) {
        // setOnTouchListener replaces any earlier listener, so each call from afterTextChanged
        // leaves exactly one listener on the field.
        editText?.setOnTouchListener(ClearIconTouchListener(editText))
    }

    /**
     * Clears its field when a finger lifts inside the right-end drawable area, and otherwise lets
     * the touch pass through.
     */
    private class ClearIconTouchListener(private val editText: EditText) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            // Check for touch action on the right drawable (DRAWABLE_RIGHT index is 2)
            if (event.action == MotionEvent.ACTION_UP && editText.compoundDrawables[2] != null) {
                // The hit area is measured from the view's right edge using the icon's width. With
                // a 600 px field and a 48 px icon, any lift at x ≥ 552 clears the text.
                if (event.x >= (editText.width - editText.compoundDrawables[2].bounds.width())) {
                    editText.setText("")
                    editText.requestFocus()
                    // Returning true consumes the event, so the cursor does not move. Returning
                    // false below lets the EditText handle the touch as usual.
                    return true
                }
            }
            return false
        }
    }

    /** Text Watcher for each */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // Enables submit when the temp code and both passwords are each at least 8 characters. The
        // passwords do not have to match here, since onSubmitClicked checks that. For example, a
        // 7-character code keeps the button disabled whatever the passwords are.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (isValidTempCode(findViewById<TextInputEditText>(ViewIds.tempCodeInput).text)
                && isPasswordPairValid(findViewById<TextInputEditText>(ViewIds.newPasswordInput).text.toString(),  findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).text.toString())
            ) {
                val submitButton =findViewById<AppCompatButton>(ViewIds.submitButton)
                // Clickability, enabled state, background and text color are all set by hand in
                // both branches, so the button's look always follows its state.
                submitButton.isClickable = true
                submitButton.background = getDrawable(R.drawable.blue_btn_bg_slight_round)
                submitButton.setTextColor(getColor(R.color.text_color_white))
                submitButton.isEnabled = true
            } else {
                val submitButton =  findViewById<AppCompatButton>(ViewIds.submitButton)
                submitButton.isEnabled = false
                submitButton.isClickable = false
                submitButton.background = getDrawable(R.drawable.bg_unselected_slight_round)
                submitButton.setTextColor(getColor(R.color.button_text_color))
            }
        }

        // Updates the clear icon on all three fields, not only the one being edited. A non-empty
        // field gets the icon and a touch listener, and an empty one loses the icon. The !!
        // operators rely on EditText text never being null.
        override fun afterTextChanged(s: Editable?) {
            if (findViewById<TextInputEditText>(ViewIds.tempCodeInput).text!!.isNotEmpty()) {
                findViewById<TextInputEditText>(ViewIds.tempCodeInput).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_clear_text_24, 0
                )
                attachClearIconTouch(findViewById<TextInputEditText>(ViewIds.tempCodeInput))
            }
            if (findViewById<TextInputEditText>(ViewIds.tempCodeInput).text!!.isEmpty()) {
                findViewById<TextInputEditText>(ViewIds.tempCodeInput).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            }
            if (findViewById<TextInputEditText>(ViewIds.newPasswordInput).text!!.isNotEmpty()) {
                findViewById<TextInputEditText>(ViewIds.newPasswordInput).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_clear_text_24,
                    0
                )
                attachClearIconTouch(findViewById<TextInputEditText>(ViewIds.newPasswordInput))
            }
            if (findViewById<TextInputEditText>(ViewIds.newPasswordInput).text!!.isEmpty()) {
                findViewById<TextInputEditText>(ViewIds.newPasswordInput).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            }
            if (findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).text!!.isNotEmpty()) {
                findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_clear_text_24,
                    0
                )
                attachClearIconTouch(findViewById<TextInputEditText>(ViewIds.confirmPasswordInput))
            }
            if (findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).text!!.isEmpty()) {
                findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            }
        }
    }

    /**
     * Trimming with it <= ' ' strips leading and trailing spaces and control characters, those
     * with codes up to 32, from both the code and the password.
     */
    private fun submitNewPassword() {
        showSubmitProgress()
        HaloSDK.getInstance().fnForgotPassConfirm(
            userName,
            findViewById<TextInputEditText>(ViewIds.tempCodeInput).text.toString().trim { it <= ' ' },
            findViewById<TextInputEditText>(ViewIds.newPasswordInput).text.toString().trim { it <= ' ' },
            { result -> onPasswordConfirmResult(result) }
        )
    }

    private fun onPasswordConfirmResult(result: HaloResult) {
        // The result is handled inside runOnUiThread because the handler changes views.
        runOnUiThread { handlePasswordConfirmResultUi(result) }
    }

    /**
     * A result counts as an error when either its message or its code is non-null. An HTML-looking
     * message shows the system-unavailable screen and keeps the fields. Any other error clears the
     * form; the GEN10006 code is reported even with an empty message, while other codes are
     * reported only when both code and message are non-empty. For example, code "X" with message
     * "" only clears the fields.
     */
    private fun handlePasswordConfirmResultUi(result: HaloResult) {
        hideSubmitProgress()
        if (result.errorMessage != null || result.errorCode != null) {

            if (result.errorMessage?.contains("<html") != true
                && result.errorMessage?.contains("html>") != true
            ) {
                resetFields()
                if (result.errorCode != null && result.errorCode.contains("GEN10006")) {
                    ErrorReporter(this).handle(
                        result.errorCode,
                        result.errorMessage
                    )
                } else if (
                    result.errorCode != null && result.errorCode.isNotEmpty() && result.errorMessage != null && result.errorMessage.isNotEmpty()) {
                    ErrorReporter(this).handle(
                        result.errorCode,
                        result.errorMessage
                    )
                }
            } else {
                showSystemUnavailable()
            }
            return
        }

        // This is reached only when both errorMessage and errorCode are null.
        clearPasswordWarnings()
        AppLog.logWithTag(
            "TemporaryForgotPwdResetActivity: ",
            "clearing warning after successful password change"
        )
        this@TemporaryForgotPwdResetActivity.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        val intent =
            Intent(this@TemporaryForgotPwdResetActivity, ChangePwdPinSuccessActivity::class.java)
        intent.putExtra("FROM", "update_pasword")
        // Taken from the confirm field; it equals the new-password value that was sent, because
        // submit required the two raw texts to match exactly.
        intent.putExtra(
            "NEWPASWORD",
            findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).text.toString().trim { it <= ' ' })
        intent.putExtra("USERNAME", userName)
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
        // ChangePwdPinSuccessActivity; this activity itself is not finished here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    /**
     * Initializers
     */
    private fun readIntentExtras() {
        // When the extra is missing or empty, userName keeps its previous value, which starts as
        // null.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("USERNAME"))) {
            userName = intent.getStringExtra("USERNAME")

        }
        aToken = intent.getStringExtra("aToken")

        // All three fields start with no icon; afterTextChanged adds one as text appears.
        clearCompoundDrawables()
    }

    private fun navigateToHome() {
        val intent = Intent(this, HomeScreenActivity::class.java)
        // Resets both routing flags so a later visit to this screen does not reuse the old
        // back-navigation or token-renewal choice.
        PrefManager.saveBoolean(this,
            "user_coming_from_change_password", false)
        PrefManager.saveBoolean(this,
            "user_coming_from_login_screen", false)

        startActivity(intent)
        finish()
    }


    private fun clearCompoundDrawables() {
        findViewById<TextInputEditText>(ViewIds.tempCodeInput).setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
        findViewById<TextInputEditText>(ViewIds.newPasswordInput).setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
        findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
    }

    /**
     * Each setText("") fires textWatcher, which disables submit and removes the icons.
     * setError("", null) puts an empty error on the confirm field, and focus moves to the code
     * field for the next try.
     */
    private fun resetFields() {
        findViewById<TextInputEditText>(ViewIds.tempCodeInput).setText("")

        findViewById<TextInputEditText>(ViewIds.newPasswordInput).setText("")
        findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).setText("")

        findViewById<TextInputEditText>(ViewIds.confirmPasswordInput).setError("", null)
        findViewById<TextInputEditText>(ViewIds.tempCodeInput).requestFocus()

    }

    /**
     * API Handlers for each
     */
    private fun resendTempCode() {
        // Uses the USERNAME and LASTNAME extras directly rather than userName. The fields are
        // cleared before the request, so a stale code or password cannot be sent with the new
        // code.
        if (!isNetworkAvailable) {
            showConnectionError(this)
            return
        }
        resetFields()
        showResendProgress()
        HaloSDK.getInstance().fnForgotPassVerify(
            intent.getStringExtra("USERNAME"),
            intent.getStringExtra("LASTNAME")
        ) { result -> onResendResult(result) }
    }

    private fun onResendResult(result: HaloResult) {
        runOnUiThread { onVerifyResultUi(result) }
    }


    /**
     *  Validators
     *
     */
    fun isValidTempCode(tempCode: CharSequence?): Boolean {
        // Checks only the length: "ABCD1234", at 8 characters, passes, and the characters
        // themselves are not checked.
        if (tempCode.isNullOrEmpty()) return false
        return tempCode.length >= 8
    }

    /**
     * Both entries must be non-empty and at least 8 characters long; whether they match is checked
     * separately in onSubmitClicked.
     */
    fun isPasswordPairValid(pwdFirstEntry: CharSequence?, pwdSecondEntry: CharSequence?): Boolean {
        if (pwdFirstEntry.isNullOrEmpty() || pwdSecondEntry.isNullOrEmpty()) return false
        return pwdFirstEntry.length >= 8 && pwdSecondEntry.length >= 8
    }

    override fun openSsoRedirect(
        context: Context,
        redirectURL: String?,
        errorCode: String?,
        errorMessage: String?
    ) {
        // Uri.encode percent-encodes the code and message, so "E 1" becomes "E%201" in the query
        // string.
        val baseURL = "$redirectURL?error_code=${Uri.encode(errorCode)}&error_message=${Uri.encode(errorMessage)}"
        // Stores an empty SSO_3RD_PARTY_URL before leaving.
        PrefManager.saveData(context, "SSO_3RD_PARTY_URL", "")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(baseURL))
        // The URL opens in a new task that replaces the current one, and finishAndRemoveTask then
        // closes this activity and removes its task from recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
        finishAndRemoveTask()
    }
}
