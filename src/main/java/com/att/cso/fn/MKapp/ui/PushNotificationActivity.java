/*
 * Shows a push notification notice whose OK button opens LoginActivity and closes this screen.
 */
package com.att.cso.fn.MKapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.att.cso.fn.MKapp.R;

public class PushNotificationActivity extends AppCompatActivity {
    private Button okButton;

    private void bindViews(){
        okButton = findViewById(R.id.push_notification_ok);
    }

    private void setupOkListener(){
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built with the application context rather than this activity; finish then
                // removes this screen from the back stack.
                Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.push_notification_screen);

        bindViews();
        setupOkListener();
    }

    @Override
    protected void onResume() {
        // The title is set before super.onResume, each time the screen returns to the foreground.
        setTitle(getResources().getString(R.string.push_notification_screen));
        super.onResume();
    }
}
