/*
 * Tells the user that a push request has expired. It rebuilds the request map with PushDataReader
 * and fills a message template with the username and the time the message was sent. The OK button
 * just closes the screen.
 */
package com.att.cso.fn.MKapp.ui.push

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.att.cso.fn.MKapp.R
import com.att.cso.fn.MKapp.ViewIds
import com.att.cso.fn.MKapp.ui.app.BaseActivity
import com.att.cso.fn.MKapp.utils.AppLog
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.regex.Pattern

class RequestExpiredActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.request_expired_screen)

        showExpiredMessage()

        findViewById<Button>(ViewIds.okButton).setOnClickListener { onOkClicked(it) }
    }

    private fun showExpiredMessage() {
        var pushDesc = ""
        val userInfo = PushDataReader(this).readUserInfo()

        // An empty map leaves the description blank.
        if (userInfo.isNotEmpty()) {
            // A non-empty map must hold FIREBASE_SENT_TIME as epoch milliseconds. A missing or
            // non-numeric value throws here.
            val timeStamp = Timestamp(userInfo["FIREBASE_SENT_TIME"]!!.toLong())
            val timeSdf = SimpleDateFormat("HH:mm")
            // The time is formatted as 24-hour hours and minutes in the device's time zone.
            val timeStampStr = timeSdf.format(timeStamp)

            AppLog.log("Push TimeStamp: $timeStampStr")

            pushDesc = getString(R.string.expired_push_desc).replace("[username]", extractUserName(userInfo["title"]))
            pushDesc = pushDesc.replace("[HH:MM]", timeStampStr)
        }

        findViewById<TextView>(ViewIds.expiredDescText).text = pushDesc
    }

    private fun onOkClicked(view: View){
        finish()
    }

    /**
     * Returns the first email-like match in the title. If there is none, it returns the fourth
     * space-separated word, so "Approve sign in tester" gives "tester". A null, empty or shorter
     * title gives "".
     */
    private fun extractUserName(title: String?): String {
        var userName = ""

        if (!title.isNullOrEmpty()) {
            val emailMatch = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}").matcher(title)

            if (emailMatch.find()) {
                userName = emailMatch.group()
            } else {
                val tags = title.split(" ")

                if (tags.size >= 4) {
                    userName = tags[3]
                }
            }
        }

        return userName
    }
}
