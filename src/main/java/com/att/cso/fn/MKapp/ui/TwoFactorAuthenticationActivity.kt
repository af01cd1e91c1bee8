/*
 * Shows and changes whether this device acts as the user's two-factor device. updateMfaStatus sets
 * the switch and info text from the token's mfa_info value and two stored enrollment flags. The
 * switch listener is attached after that, so the initial setChecked doesn't trigger it. Turning
 * the switch on opens the PIN screen in enrollment mode. Turning it off calls the SDK to unenroll,
 * and the result records the new state in the preference flags.
 */
package com.att.cso.fn.MKapp.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.att.cso.fn.MKapp.ViewIds
import com.att.cso.fn.MKapp.R
import com.att.cso.fn.MKapp.constants.MfaOption
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity
import com.att.cso.fn.MKapp.utils.AppUtils
import com.att.cso.fn.MKapp.utils.Logger2
import com.att.fn.halosdk.sdk.HaloSDK
import com.att.fn.halosdk.sdk.model.halo.HaloResult
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener

class TwoFactorAuthenticationActivity : AuthenticatedBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_two_factor_authentication)
        updateMfaStatus()
        findViewById<Switch>(ViewIds.mfaSwitch).setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton, b ->
            onToggleChanged(
                compoundButton,
                b
            )
        })
        findViewById<AppCompatImageView>(ViewIds.mfaBackButton).setOnClickListener(View.OnClickListener { view -> onBackClick(view) })
    }

    private fun updateMfaStatus() {
        val fnIDTokenData = HaloSDK.getInstance().fnidTokenData
        val mfaInfo = fnIDTokenData.mfa_info
        var isMfaOn = KeyPrefStore.getBoolean2(this, "MFA_ENROLLMENT_SUCCESS")
        val isMfaOff = KeyPrefStore.getBoolean2(this, "MFA_UNENROLLMENT_SUCCESS")


        // There are three cases. With OFFER_SFD_OFF the switch follows only the unenrollment flag,
        // and is off when that flag is set. With OFFER_SFD or PROMPT_SFD it follows the enrollment
        // flag. Any other value forces the switch off and leaves the info text as laid out.
        if (mfaInfo.equals(MfaOption.OFFER_SFD_OFF.value)) {
            isMfaOn = !isMfaOff
            if (isMfaOff) {
                findViewById<TextView>(ViewIds.infoText).setText(R.string.info_text_off)
                // Each text change is paired with a spoken announcement so screen-reader users
                // hear the new state.
                findViewById<TextView>(ViewIds.infoText).announceForAccessibility("To use this device as your Two-Factor Authentication (2FA) device, switch 2FA to On, and then follow the prompts. To switch 2FA to Off, return to this screen and tap the switch.")

            } else {
                findViewById<TextView>(ViewIds.infoText).setText(R.string.info_text_on)
                findViewById<TextView>(ViewIds.infoText).announceForAccessibility("This device is set up as your Two-Factor Authentication (2FA) device. To continue, open your browser window. To switch 2FA to Off, return to this screen and tap the switch.")

            }
        } else if (mfaInfo.equals(MfaOption.OFFER_SFD.value) || mfaInfo.equals(MfaOption.PROMPT_SFD.value)) {

            if (isMfaOn) {
                findViewById<TextView>(ViewIds.infoText).setText(R.string.info_text_on)
                findViewById<TextView>(ViewIds.infoText).announceForAccessibility("This device is set up as your Two-Factor Authentication (2FA) device. To continue, open your browser window. To switch 2FA to Off, return to this screen and tap the switch.")

            } else {
                findViewById<TextView>(ViewIds.infoText).setText(R.string.info_text_off)
                findViewById<TextView>(ViewIds.infoText).announceForAccessibility("To use this device as your Two-Factor Authentication (2FA) device, switch 2FA to On, and then follow the prompts. To switch 2FA to Off, return to this screen and tap the switch.")
            }
        } else {
            isMfaOn = false
        }
        findViewById<Switch>(ViewIds.mfaSwitch).setChecked(isMfaOn)
    }

    private fun onToggleChanged(compoundButton: CompoundButton, value: Boolean) {
        // Without a network, neither enrollment nor unenrollment starts.
        if (!(AppUtils.isNetworkAvailable(this))) {
            showCannotProceed(this@TwoFactorAuthenticationActivity)
        } else {
            if (value) {
                findViewById<TextView>(ViewIds.infoText).setText(R.string.info_text_on)
                findViewById<TextView>(ViewIds.infoText).announceForAccessibility("This device is set up as your Two-Factor Authentication (2FA) device. To continue, open your browser window. To switch 2FA to Off, return to this screen and tap the switch.")
                val intent = Intent(this, PinAuthenticationScreen::class.java)
                // The extra marks this launch as the enrollment flow. This screen then finishes,
                // so it is rebuilt fresh later.
                intent.putExtra("IS_MFA_ENROLLMENT_FLOW", true)
                startActivity(intent)
                finish()
            } else {
                findViewById<TextView>(ViewIds.infoText).setText(R.string.info_text_off)
                findViewById<TextView>(ViewIds.infoText).announceForAccessibility("To use this device as your Two-Factor Authentication (2FA) device, switch 2FA to On, and then follow the prompts. To switch 2FA to Off, return to this screen and tap the switch.")
                AppUtils.onMfaSwitchOff()
                // SWITCH_OFF is written at once, before the SDK call returns.
                KeyPrefStore.putBoolean(this, "SWITCH_OFF",true)

                val fnSessionData = HaloSDK.getInstance().fnSessionData
                val accessToken = fnSessionData.accessToken
                // On any result, whatever its content, the listener logs it and sets the flags so
                // the next updateMfaStatus shows the switch off under both the OFFER_SFD_OFF and
                // OFFER_SFD cases.
                val fnMFAUnEnrollmentResultListener =
                    HaloResultListener<HaloResult<String>> { result ->
                        val response = result.result
                        Logger2.log(response)

                        KeyPrefStore.putBoolean(this, "MFA_ENROLLMENT_SUCCESS",false)
                        KeyPrefStore.putBoolean(
                            this,
                            "MFA_UNENROLLMENT_SUCCESS",true
                        )
                    }
                HaloSDK.getInstance()
                    .fnUnenrollDeviceForMFA(this, accessToken, fnMFAUnEnrollmentResultListener)

            }
        }
    }


    private fun onBackClick(view: View) {
        // Back opens the home screen as a new activity instead of returning to the previous one,
        // then finishes this screen.
        val intent = Intent(this, HomeScreenActivity::class.java)
        startActivity(intent)
        finish()
    }


}
