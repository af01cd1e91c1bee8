/*
 * Collects an administrator email from the signed-in user and sends it as an admin request,
 * together with identity fields taken from the SDK token data and stored preferences. onCreate
 * shows the name and phone, fills the request fields, then wires the back button, the submit
 * button and a text watcher on the email field. Submit checks the network, sets the email on the
 * shared request object, starts the SDK call and shows progress. The result is posted to the UI
 * thread, where handleAdminResponse hides progress and either opens the confirmation screen or
 * shows an error through ErrorPresenter.
 */
package com.att.cso.fn.MKapp.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.att.cso.fn.MKapp.ViewIds
import com.att.cso.fn.MKapp.R
import com.att.cso.fn.MKapp.extensions.PhoneFormatter
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity
import com.att.cso.fn.MKapp.utils.AppUtils
import com.att.cso.fn.MKapp.utils.Callbacks
import com.att.cso.fn.MKapp.utils.ErrorPresenter
import com.att.cso.fn.MKapp.utils.Logger2
import com.att.fn.halosdk.sdk.HaloSDK
import com.att.fn.halosdk.sdk.model.fn.CjisAdminRequest
import com.att.fn.halosdk.sdk.model.halo.HaloResult
import com.google.android.material.textfield.TextInputEditText

class AdminRequestActivity : AuthenticatedBaseActivity(), Callbacks.DialogCallback, Callbacks.RedirectCallback {
    /**
     * Built once by fillRequestFields in onCreate; each submit only overwrites the admin email, so
     * every other field keeps its onCreate value across retries.
     */
    private var request: CjisAdminRequest = CjisAdminRequest()
    private var phoneNumber: String = ""
    /**
     * Holds the email exactly as typed, without any suffix added in onSubmitClick; openRequestSent
     * passes it to the confirmation screen.
     */
    private  var adminEmail: String =""
    override fun showDialog(messageTitle: String?, messageDescription: String?, positiveButton: String?, negativeButton: String?, errorCode: String?) {
        // The dialog is posted with runOnUiThread so callers on other threads can use this method.
        // The activity itself is passed as the redirect callback.
        runOnUiThread { showErrorDialog(messageTitle, messageDescription, positiveButton, negativeButton, errorCode,this) }
    }

    override fun onRedirect(context: Context?, redirectURL: String?, primaryText: String?, secondaryText: String?) {
    }


    private fun showErrorDialog(
        messageTitle: String?,
        messageDesc: String?,
        positiveBtnText: String?,
        negativeBtnText: String?,
        errorCode: String?,
        callback: Callbacks.RedirectCallback
    ) {

        val dialog: DialogFragment = ErrorCodeDialogFragment.newInstance(messageTitle, messageDesc, positiveBtnText, negativeBtnText,errorCode)
        // The callback must be this activity; any other RedirectCallback fails the cast.
        val fm: FragmentManager = (callback as AdminRequestActivity).supportFragmentManager
        // Not cancelable, so the dialog can only be closed through its own buttons.
        dialog.setCancelable(false)
        dialog.show(fm, "tag")
    }


    /**
     * Set to the activity in onCreate before any other method reads it; because it is lateinit,
     * reading it through getContext before that throws.
     */
    private lateinit var context: Context
    fun setContext(context: Context) {
        this.context = context
    }

    fun getContext(): Context {
        return this.context
    }

    private val textWatcher = SearchTextWatcher()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_request)
        setContext(this)
        populateUserName()
        showPhoneNumber()
        fillRequestFields()
        findViewById<AppCompatImageView>(ViewIds.backButton).setOnClickListener(View.OnClickListener { view -> onBackClick(view) })
        findViewById<Button>(ViewIds.submitButton).setOnClickListener(View.OnClickListener { view -> onSubmitClick(view) })
        findViewById<TextInputEditText>(ViewIds.adminEmailInput).addTextChangedListener(textWatcher)
    }

    /**
     * Drives the email field. onTextChanged enables submit only while the field holds text.
     * afterTextChanged shows the clear icon and attaches its touch handler when the field is
     * non-empty, and removes the icon when it is empty.
     */
    private inner class SearchTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (findViewById<TextInputEditText>(ViewIds.adminEmailInput).getText().toString().length > 0) {
                findViewById<TextInputEditText>(ViewIds.adminEmailInput)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_clear_text_24,
                        0
                    )
                // Runs again on each non-empty edit; setOnTouchListener replaces the earlier
                // listener instead of adding another.
                setClearTouchListener(findViewById(ViewIds.adminEmailInput))
            }

            if (findViewById<TextInputEditText>(ViewIds.adminEmailInput).getText().toString().isEmpty()) {
                findViewById<TextInputEditText>(ViewIds.adminEmailInput)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            if (findViewById<TextInputEditText>(ViewIds.adminEmailInput).getText().toString().isEmpty()) {
                disableSubmit()
            } else {
                enableSubmit()
            }
        }
    }

    private fun clearClearIcon() {
        findViewById<TextInputEditText>(ViewIds.adminEmailInput)
            .setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
    }

    override fun onResume() {
        super.onResume()
        // The icon is hidden each time the screen resumes, even if text remains, and comes back
        // only after the next edit.
        clearClearIcon()
    }

    private fun sendAdminRequest() {

        // The access token is read from the current SDK session at send time, not cached.
        val fnSessionData = HaloSDK.getInstance().fnSessionData
        val accessToken = fnSessionData.accessToken

        // The listener may run off the main thread, so handleAdminResponse is posted to the UI
        // thread because it touches views.
        HaloSDK.getInstance().cjisSendAdminRequest(getContext(), request, accessToken) { haloResult -> runOnUiThread { handleAdminResponse(haloResult) } }

    }

    /**
     * Checks run in order. A non-empty errorCode is shown first, with the code passed as both
     * arguments. Next, a non-empty errorMessage is shown. Otherwise the result must contain
     * SUCCESS, or a default error is shown. Both error branches clear the email and disable submit
     * again, after hideProgress has just enabled it.
     */
    private fun handleAdminResponse(haloResult: HaloResult<String>) {
        hideProgress()
        if (!haloResult.errorCode.isNullOrEmpty()) {
            ErrorPresenter(getContext()).onErrorResponse(haloResult.errorCode, haloResult.errorCode)
            findViewById<TextInputEditText>(ViewIds.adminEmailInput).setText("")
            disableSubmit()
        } else {
            if (haloResult.errorMessage.isNullOrEmpty()) {
                // The match ignores case, so a result such as "Request success" opens the
                // confirmation screen.
                if (haloResult.result.contains("SUCCESS", true)) {
                    openRequestSent()
                }
                else
                {
                    // On this branch the email text is kept and submit stays enabled from
                    // hideProgress.
                    ErrorPresenter(this).onErrorResponse("default", "default")
                }
            }
            else
            {
                ErrorPresenter(getContext()).onErrorResponse(haloResult.errorCode, haloResult.errorMessage)
                findViewById<TextInputEditText>(ViewIds.adminEmailInput).setText("")
                disableSubmit()
            }
        }

    }
    private fun populateUserName(){
        // The stored user name is shown first. It is replaced by first and last name only when the
        // SDK user exists and both names are non-empty.
        var nameTV=findViewById<TextView>(ViewIds.userNameText);
        nameTV.text = KeyPrefStore.getString2(getContext(), "current_user")

        val fnUser = getFnUser()
        if(fnUser != null && (fnUser.firstName != "" &&  fnUser.lastName !=""))
        {
            if ((fnUser.firstName != "" &&  fnUser.lastName !=""))
            {
                findViewById<TextView>(ViewIds.userNameText).setText(fnUser.firstName+" "+ fnUser.lastName)
            }
        }
    }
    private fun showPhoneNumber() {
         // The formatted number is used for both display and the spoken description;
         // fillRequestFields sends the raw, unformatted number.
         phoneNumber = PhoneFormatter.format(HaloSDK.getInstance().fnidTokenData.phoneNumber)!!

        var phoneTV=findViewById<TextView>(ViewIds.phoneNumberText);

        phoneTV.text =phoneNumber
        phoneTV.contentDescription = phoneNumber
    }

    private fun fillRequestFields() {

        // The type code is the same fixed value for every request sent from this screen.
        request.setTypeCode("21")
        // getOrgId and getFnUser catch SDK exceptions, so the org id can be empty and the first
        // and last names null.
        request.setOrgId(getOrgId())
        request.setUserName(KeyPrefStore.getString2(getContext(), "current_user"))
        request.setPhoneNumber(HaloSDK.getInstance().fnidTokenData.phoneNumber)
        request.setFirstName(getFnUser()?.let { it.firstName })
        request.setLastName(getFnUser()?.let { it.lastName })
    }

    /**
     * The text color changes along with the enabled state, so the button looks inactive.
     */
    fun disableSubmit() {
        (findViewById<Button>(ViewIds.submitButton)).isEnabled = false
        (findViewById<Button>(ViewIds.submitButton)).setTextColor(
            resources.getColor(
                R.color.button_text_color
            )
        )
    }

    fun enableSubmit() {
        (findViewById<Button>(ViewIds.submitButton)).isEnabled = true
        (findViewById<Button>(ViewIds.submitButton)).setTextColor(
            resources.getColor(
                R.color.text_color_white
            )
        )
    }

    private fun showProgress() {
        findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
        // Disabling submit while the call is pending keeps a second tap from sending again.
        disableSubmit()
    }

    private fun hideProgress() {
        findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        // Submit is enabled again whatever the outcome; the error branches in handleAdminResponse
        // then disable it.
        enableSubmit()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setClearTouchListener(editText: EditText?) {
        if (editText != null) {
            editText.setOnTouchListener { v, event -> onClearTouch(editText, v, event) }
        }
    }

    // Clears the field when the touch is released over the right-hand clear icon
    private fun onClearTouch(editText: EditText, v: View?, event: MotionEvent): Boolean {
        // Slot 2 of compoundDrawables is the right-hand drawable. Example: width = 1000 and icon
        // width 48 means a release at X ≥ 952 clears. X and width are both measured in the
        // field itself.
        if (event.action == MotionEvent.ACTION_UP && editText.compoundDrawables[2] != null) {
            val clearTextIconWidth = editText.compoundDrawables[2].bounds.width()
            if (event.x >= (editText.width - clearTextIconWidth)) {
                editText.setText("")
                editText.requestFocus()
                return true
            }
        }
        return false
    }

    /**
     * Any exception from reading the token data is logged and replaced by an empty org id.
     */
    private fun getOrgId(): String {

        return try {
            HaloSDK.getInstance().fnidTokenData.org_id
        } catch (e: Exception) {
            Logger2.log(">>>>>>>>>>>Exception: ${e.message}")
            ""
        }
    }

    /**
     * Yields null instead of throwing when the SDK user can't be read, so callers must null-check.
     */
    private fun getFnUser() =
        try {
            HaloSDK.getInstance().fnUserFromSDK
        } catch (e: Exception) {
            Logger2.log(">>>>>>>>>>>Exception: ${e.message}")
            null
        }

    private fun openRequestSent() {

        var intent = Intent(getContext(), CjisRequestSentActivity::class.java)
        intent.putExtra("ADMIN_EMAIL", adminEmail);

        startActivity(intent)
        // Finishing here means Back on the confirmation screen doesn't return to this form.
        finish()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSubmitClick(view: View) {

        // Without a network, nothing is sent.
        if (!(AppUtils.isNetworkAvailable(this))) {
            showCannotProceed(getContext())
        } else {

            val emailEditText = findViewById<TextInputEditText>(ViewIds.adminEmailInput)
            var emailText =emailEditText.text.toString() ;

            if (KeyPrefStore.getBoolean2(getContext(), "fed_checked")) {
                emailText= emailText+":" + request.getEmailSuffix() ;

                Logger2.log(emailText)
            }

            request.setAdminEmail(emailText);

             // Read from the field again, so this copy never carries the suffix added above.
             adminEmail= ((findViewById<TextInputEditText>(ViewIds.adminEmailInput)).text).toString();
                sendAdminRequest()
                showProgress()
        }
    }
}
