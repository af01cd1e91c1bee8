/*
 * Confirms that an admin request was sent by showing the email from the ADMIN_EMAIL extra, and
 * offers a button back to a fresh home screen.
 */
package com.att.cso.fn.MKapp.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.att.cso.fn.MKapp.R
import com.att.cso.fn.MKapp.ViewIds
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore

class CjisRequestSentActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cjis_request_sent_activity)

        val adminMail = getIntent().getStringExtra("ADMIN_EMAIL")

        findViewById<TextView>(ViewIds.adminEmailText).setText(adminMail)
        // The email is also set as the accessibility description, so screen readers speak it.
        findViewById<TextView>(ViewIds.adminEmailText).contentDescription = findViewById<TextView>(ViewIds.adminEmailText).text

        findViewById<Button>(ViewIds.homeButton).setOnClickListener(View.OnClickListener { view -> onHomeClick(view) })
    }

    private fun onHomeClick(view: View) {
        // The stored third-party URL is cleared before leaving this flow.
        KeyPrefStore.putString(this, "SSO_3RD_PARTY_URL", "")

        // Navigate to HomeScreen
        val intent = Intent(this, HomeScreenActivity::class.java)
        // These flags clear the whole task, so home becomes the only screen and Back can't return
        // here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

}
