/*
 * Shows a screen for when the required SIM is missing, and records that absence in preferences
 * when the screen is created. One button opens a web page in any app that handles view links; the
 * other runs the SIM check again so the user can leave once the card is detected.
 */
package com.att.cso.fn.MKapp.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.att.cso.fn.MKapp.R
import com.att.cso.fn.MKapp.ResourceIds
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore
import com.att.cso.fn.MKapp.utils.AppUtils

class NoSimScreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_sim_screen)
        KeyPrefStore.putBoolean(this, "IS_FN_SIM_PRESENT", false)
        findViewById<Button>(ResourceIds.Id.btn_go_to_fn_com)
            .setOnClickListener {
                val viewIntent =
                    Intent("android.intent.action.VIEW",
                        Uri.parse("http://www.portal.example"))
                startActivity(viewIntent)
            }

        // Close this screen once the SIM check passes again
        findViewById<TextView>(ResourceIds.Id.btn_try_again)
            .setOnClickListener {
                // A failed check leaves the screen open and shows no message.
                if (AppUtils.isFnSimPresent(this)) {
                    finish()
                }
            }
    }
}
