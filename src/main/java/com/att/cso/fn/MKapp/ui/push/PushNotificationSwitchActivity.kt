/*
 * Shows whether push notifications are on or off, along with a fixed HTML body, for a signed-in
 * user. The close button only finishes the screen. The status is read again on every onResume, so
 * a change made in the system settings shows up when the user returns.
 */
package com.att.cso.fn.MKapp.ui.push

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.att.cso.fn.MKapp.R
import com.att.cso.fn.MKapp.ViewIds
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity

class PushNotificationSwitchActivity : AuthenticatedBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_notification_switch)

        findViewById<Button>(ViewIds.closeButton).setOnClickListener { onCloseClicked(it) }
    }

    override fun onResume() {
        super.onResume()
        updateStatusText()
    }

    private fun onCloseClicked(view:View) {
        finish()
    }

    private fun updateStatusText() {
        // The label reads as the push notifications string followed by the on or off string,
        // depending on the current setting.
        if (checkNotificationsEnabled()) {
            findViewById<TextView>(ViewIds.pushStatusText).text = "${getString(R.string.push_notifications)} - ${getString(R.string.on)}"
        } else {
            findViewById<TextView>(ViewIds.pushStatusText).text = "${getString(R.string.push_notifications)} - ${getString(R.string.off)}"
        }

        // Compact mode renders the body's HTML with less spacing between blocks. onViewsUpdated is
        // then called only after both texts are set.
        findViewById<TextView>(ViewIds.pushBodyText).text = Html.fromHtml(getString(R.string.push_notification_body3), Html.FROM_HTML_MODE_COMPACT)
        onViewsUpdated()
    }
}
