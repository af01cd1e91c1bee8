/*
 * Shows which system updates are required, chosen by the int extra
 * "update_app_or_operating_system". With 1 it asks for both an OS and an app update; with 2 it
 * asks for an OS update only and hides the app part of the layout; with any other value the layout
 * stays as inflated. The minimum OS version comes from the "HaloXRemoteConfigErrors" preferences
 * and is inserted into the top message.
 */
package com.att.cso.fn.MKapp.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.att.cso.fn.MKapp.R;

public class UpdateNeededActivity extends AppCompatActivity {
    private TextView topText;
    private TextView middleText;
    private TextView osDescriptionText;
    private TextView appDescriptionText;
    private Toolbar toolbar;
    private TextView toolbarText;
    /**
     * HTML so that toSpanned renders the <strong> part in bold. Both message variants use it.
     */
    private String osUpdateInstructions = "On your device, go to <strong>Settings.</strong> Then follow the prompts to update the operating system.";
    private String minOsVersion;
    /**
     * 1 means app and OS, 2 means OS only, and other values change nothing.
     */
    private int updateType;
    private Spanned toSpanned(String str) {
        return Html.fromHtml(str);

    }

    private void showUpdateMessage(int updateType){
        switch (updateType){
            case 1:
                showAppUpdateMessage();

                break;
            case 2:
                showOsUpdateMessage();
                break;
            default:
                break;
        }

    }

    private void initViews(){
        topText = findViewById(R.id.topTV);
        middleText = findViewById(R.id.middleTv);
        osDescriptionText = findViewById(R.id.updateOsDescriptionTv);
        appDescriptionText = findViewById(R.id.updateAppDescriptionTv);
        toolbar =  findViewById(R.id.toolbar_forgot_pin);
        toolbarText = findViewById(R.id.toolBarText);
        SharedPreferences sharedPreferences=getSharedPreferences("HaloXRemoteConfigErrors",MODE_PRIVATE);
        // Null when the preference is absent, and string concatenation then puts the text "null"
        // into the message.
        minOsVersion= sharedPreferences.getString("Minumum_Android_OSVersion",null);
    }

    private int getUpdateType(){
        int updateOsOrApp =0;
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so a bundle without the extra also falls to
        // the default case.
        if (bundle!=null)
        updateOsOrApp= bundle.getInt("update_app_or_operating_system");

        return updateOsOrApp;
    }

    private void showAppUpdateMessage(){
        String topMsg="To continue using Single Sign-On, you must update your operating system to version " + minOsVersion + " or later and update the Single Sign-On application to the latest version. ";
        topText.setText(topMsg);
        toolbarText.setText(R.string.request_new_os_app_version_title);
        middleText.setText(R.string.updates_operating_system);
        osDescriptionText.setText(toSpanned(osUpdateInstructions));
        // Keeps every view visible and fills the app-update part as well.
        appDescriptionText.setText(R.string.play_store_path);
    }

    private void showOsUpdateMessage(){
        String topMsg="To continue using Single Sign-On, you must update your operating system to version " + minOsVersion + " or later.";
        toolbarText.setText(R.string.request_new_os_update);
        topText.setText(topMsg);
        // Hides the middle text and the app header and description, leaving only the OS
        // instructions.
        middleText.setVisibility(View.GONE);
        findViewById(R.id.updateAppHeaderTv).setVisibility(View.GONE);
        findViewById(R.id.updateAppDescriptionTv).setVisibility(View.GONE);
        osDescriptionText.setText(toSpanned(osUpdateInstructions));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_needed);
        // initViews must run first, since both message methods use its views and minOsVersion.
        initViews();
        updateType= getUpdateType();
        showUpdateMessage(updateType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Stores the current type under the same key as the intent extra.
        outState.putInt("update_app_or_operating_system", updateType);
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
