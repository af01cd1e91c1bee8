/*
 * Shows the consent screen for an incoming push sign-in request and sends the user's choice. The
 * screen is built only when the network is available. In that case onCreate reads the request's
 * key/value map through PushDataReader, wires the consent and deny buttons, and shows the request
 * title. A button press takes a URI from that map, adds any acr value, sends it through
 * PushViewModel and observes the result. That result leads to an error dialog, PIN authentication,
 * logout or just closing the screen. Each onResume checks the SIM first and then restarts a
 * countdown, which opens RequestExpiredActivity at most once.
 */
package com.att.cso.fn.MKapp.ui.push

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.att.cso.fn.MKapp.R
import com.att.cso.fn.MKapp.ViewIds
import com.att.cso.fn.MKapp.errorhandling.DialogFactory
import com.att.cso.fn.MKapp.errorhandling.ErrorDisplay
import com.att.cso.fn.MKapp.handler.PushHandler
import com.att.cso.fn.MKapp.prefmanager.PrefManager
import com.att.cso.fn.MKapp.ui.IntentHelper
import com.att.cso.fn.MKapp.ui.NoSimScreenActivity
import com.att.cso.fn.MKapp.ui.app.BaseActivity
import com.att.cso.fn.MKapp.ui.viewmodel.PushViewModel
import com.att.cso.fn.MKapp.utils.AppLog
import com.att.fn.halosdk.sdk.model.halo.HaloResult

class PushNotificationAccessRequestActivity : BaseActivity(), ErrorDisplay {
    private lateinit var pushViewModel: PushViewModel
    private lateinit var pushHandler: PushHandler
    private val tickIntervalMillis = 1000L
    /**
     * Held so that a later onResume can replace the countdown and onDestroy can cancel it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Latch that lets showRequestExpired run its navigation only once, whether the timer finishes
     * or the request is already stale.
     */
    private var expiryPending = true
    /**
     * Request fields keyed by name, such as title, push_exp, acr and the consent and deny URIs; it
     * is set only when setupViews found a network.
     */
    private lateinit var userInfo: HashMap<String ,String>

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_notification_access_request)

        setupViews()
        // pushHandler stays uninitialized when there was no network, so the check avoids an
        // UninitializedPropertyAccessException.
        if (::pushHandler.isInitialized) pushHandler.handle()
    }

    override fun onResume() {
        super.onResume()
        title = "Action Required"

        if (!checkSimOnStartup()) {
            val noSimIntent = Intent(this, NoSimScreenActivity::class.java)
            IntentHelper.applyFlags(noSimIntent, true)
            startActivity(noSimIntent)
            finish()
            return
        }

        // Without a network userInfo was never read, so no timer runs and expiry is not tracked.
        if (::userInfo.isInitialized) startExpiryTimer()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    private fun setupViews() {

        if (isNetworkAvailable()) {
            pushViewModel = ViewModelProvider(this).get(PushViewModel::class.java)
            pushHandler = PushDataReader(this)
            userInfo = pushHandler.readUserInfo()

            findViewById<Button>(ViewIds.consentButton).setOnClickListener { onConsentClicked(it) }
            findViewById<Button>(ViewIds.denyButton).setOnClickListener { onDenyClicked(it) }

            // Falls back to the stored current_user value when the request has no title.
            findViewById<TextView>(ViewIds.userTitleText).text = userInfo["title"] ?: PrefManager.getString(this@PushNotificationAccessRequestActivity, "current_user")
        }
        else {
            showConnectionError(this)
        }
    }

    private fun onConsentClicked(view: View) {
        sendConsent("verification_uri_complete")
    }

    private fun onDenyClicked(view: View) {
        sendConsent("deny_uri")
    }

    private fun sendConsent(uri:String) {
        // If the map lacks the chosen key, the tap does nothing.
        userInfo[uri]?.let {
            submitPushUri(it)
        }
    }

    private fun submitPushUri(pushUri: String) {
        var finalUri = StringBuilder(pushUri)

        if (isNetworkAvailable()) {
            // Only acr is added, so the push_uri saved below is the URI without this suffix.
            userInfo["acr"]?.let { finalUri.append("&acr_required=$it") }

            AppLog.log("PushUri >> $finalUri")

            pushViewModel.sendPushUri(finalUri.toString())

            // Clears observers from earlier taps so that one result does not trigger the handler
            // several times.
            pushViewModel.getPushResult().removeObservers(this)

            pushViewModel.getPushResult().observe(
                this,
                Observer { data ->
                    val result = data as HaloResult<String>
                    when {
                        // Any error code or message takes priority over the result body.
                        !result.errorCode.isNullOrEmpty() || !result.errorMessage.isNullOrEmpty() -> {

                            // An HTML page in the error text leads to the system-unavailable
                            // screen rather than to the raw message.
                            if (result.errorMessage?.contains("<html") == true || result.errorMessage?.contains(
                                    "html>"
                                ) == true
                            ) {
                                showSystemUnavailable()
                            } else {
                                showErrorMessage(
                                    this,
                                    result.errorCode,
                                    result.errorMessage
                                )
                            } // Error Handling
                            finish()
                        }
                        // A result that contains the marker 937.8 saves the URI and moves on to
                        // PIN entry.
                        result.result != null && result.result.contains("937.8") -> {
                            PrefManager.putString(this, "push_uri", pushUri) // Save Push URI
                            goToPinAuthentication()
                            finish()
                        }
                        // A result that contains 201.2 saves the URI and logs the user out.
                        result.result != null && result.result.contains("201.2") -> {
                            PrefManager.putString(this, "push_uri", pushUri) // Save Push URI
                            logoutUser()
                            finish()
                        }
                        else -> {
                            finish()
                            finish()
                        }
                    }
                }
            )
        }
        else {
            showConnectionError(this)
        }
    }

    private fun startExpiryTimer() {
        // push_exp is read as epoch seconds and must parse as a Long. Without it, the deadline is
        // the stored receipt time divided by 1000 plus 60. For example, 1700000000000 gives
        // 1700000060.
        val expiryTime = if (userInfo["push_exp"] != null) {
            userInfo["push_exp"]!!.toLong()
        } else {
            (PrefManager.getTime(
                this@PushNotificationAccessRequestActivity,
                "push_notification_received"
            ) / 1000).toLong() + 60 // Added 1 minute
        }

        val currentTime = System.currentTimeMillis() / 1000

        // A deadline already passed skips the timer and expires at once.
        if (currentTime > expiryTime) {
            showRequestExpired()
        } else {
            countDownTimer?.cancel()
            // The remaining seconds become milliseconds. For example, a deadline 30 s away gives a
            // 30000 ms timer that ticks every second.
            countDownTimer = object : CountDownTimer((expiryTime - currentTime) * 1000, tickIntervalMillis) {
                override fun onFinish() {
                    showRequestExpired()
                }

                override fun onTick(millisUntilFinished: Long) {
                    AppLog.log("Counter: $millisUntilFinished")
                }
            }

            countDownTimer?.start()
        }
    }

    private fun showRequestExpired() {
        // Clearing the latch before navigating stops a second call from opening the expired screen
        // again.
        if (expiryPending) {
            expiryPending = false
            val intent = Intent(this, RequestExpiredActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }
    }

    override fun showMessageDialog(messageTitle: String, messageDescription: String, positiveButton: String, negativeButton: String, errorCode: String) {
        // The dialog is posted to the UI thread, so callers on other threads can use it.
        runOnUiThread {
            val dialog =
                DialogFactory.newInstance(
                    messageTitle,
                    messageDescription,
                    positiveButton,
                    negativeButton,
                    errorCode
                )
            dialog.S1(false)
            dialog.V1(this.supportFragmentManager, "tag")
        }
    }
}
