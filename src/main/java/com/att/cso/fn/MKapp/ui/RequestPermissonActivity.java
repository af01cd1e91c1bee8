/*
 * Screen reached once the phone permission has already been asked for. It shows the app version
 * and an HTML permission explanation, and its single button hands the user to this app's system
 * settings page.
 */
package com.att.cso.fn.MKapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.att.cso.fn.MKapp.R;

public class RequestPermissonActivity extends AppCompatActivity {
    private final String packageScheme = "package";

    /**
     * Builds a "package:<this package>" URI from packageScheme for
     * ACTION_APPLICATION_DETAILS_SETTINGS and starts it in a new task. It then removes this task,
     * so Back from settings does not return to this screen.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts(packageScheme, getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        finishAndRemoveTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_permisson);

        TextView mTxtVersionNumber = findViewById(R.id.version_number);
        // Same version literal that SplashScreen shows and compares in checkVersionAndRoute; the
        // shown and compared versions only agree while all copies match.
        mTxtVersionNumber.setText(getString(R.string.app_version) + " 1.11.4");

        TextView mTxtPostpermissionDesc = findViewById(R.id.permission_desc_id);
        // FROM_HTML_MODE_LEGACY renders the resource's HTML markup instead of showing the tags as
        // text.
        mTxtPostpermissionDesc.setText(Html.fromHtml(getString(R.string.post_permission_desc), Html.FROM_HTML_MODE_LEGACY));

        Button mBtnOpenAppDetailsSetting = findViewById(R.id.setting_btn_id);
        mBtnOpenAppDetailsSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });
    }
}
