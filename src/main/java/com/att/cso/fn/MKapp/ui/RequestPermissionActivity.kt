/*
 * Explains why a permission is needed and sends the user to this app's page in system settings,
 * then closes itself along with its task.
 */
package com.att.cso.fn.MKapp.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.att.cso.fn.MKapp.R

class RequestPermissionActivity : AppCompatActivity() {
    private val packageScheme = "package"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_permisson)
        val txtVersion = findViewById<TextView>(R.id.version_number)
        // The label joins the app_version string with a version number written in the code.
        txtVersion.text = getString(R.string.app_version) + " 1.21.5"
            // The description string holds HTML markup, rendered here in legacy mode.
            findViewById<TextView>(R.id.permission_desc_id).text =
                Html.fromHtml(
                    getString(R.string.post_permission_desc),
                    Html.FROM_HTML_MODE_LEGACY)
            findViewById<Button>(R.id.setting_btn_id).setOnClickListener { onSettingsClick(it) }
    }

    private fun onSettingsClick(view: View) {
        openAppSettings()
    }

    private fun openAppSettings() {

        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A package URI naming this app makes the settings screen open this app's details page.
        intent.data = Uri.fromParts(packageScheme, packageName, null)
        startActivity(intent)
        // Removing the task means returning from settings doesn't land back on this screen.
        finishAndRemoveTask()


    }


}
