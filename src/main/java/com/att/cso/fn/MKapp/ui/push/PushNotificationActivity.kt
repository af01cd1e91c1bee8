/*
 * Shows a single login button. Pressing it opens LoginActivity and closes this screen, so Back
 * does not return here. Each resume resets the title from a string resource.
 */
package com.att.cso.fn.MKapp.ui.push

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.att.cso.fn.MKapp.R
import com.att.cso.fn.MKapp.ViewIds
import com.att.cso.fn.MKapp.ui.LoginActivity
import com.att.cso.fn.MKapp.ui.app.BaseActivity

class PushNotificationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.push_notification_screen)

        findViewById<Button>(ViewIds.loginButton).setOnClickListener { onLoginButtonClicked(it) }
    }

    override fun onResume() {
        title = resources.getString(R.string.push_notification_screen)
        super.onResume()
    }

    private fun onLoginButtonClicked(view: View) {
        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing removes this screen from the back stack once login opens.
        finish()
    }
}
