/*
 * Shows the welcome layout and waits for the skip button. Pressing it stores "isFirstTime" as
 * true, opens PushNotificationActivity and finishes this screen, so Back does not return here.
 * onResume sets the screen title.
 */
package com.att.cso.fn.MKapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;

public class WelcomeScreen extends AppCompatActivity {

    private Button skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_screen);
        bindViews();
        setSkipClickListener();
    }

    private void bindViews() {
        skipButton = findViewById(R.id.skipBtn);
    }

    private void setSkipClickListener() {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), PushNotificationActivity.class);
                // CLEAR_TOP means that if PushNotificationActivity is already in the back stack,
                // the activities above it are removed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The flag is written before the next screen starts.
                KeyPrefStore.putBoolean(WelcomeScreen.this, "isFirstTime", true);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        String title = getString(R.string.welcome_heading_text);
        setTitle(title);
        super.onResume();
    }
}
