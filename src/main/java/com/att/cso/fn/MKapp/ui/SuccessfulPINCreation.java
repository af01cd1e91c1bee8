/*
 * Confirmation shown after a PIN is created, built on AuthenticatedBaseActivity. Back is
 * swallowed, and the only button leads on to LogoutReminderActivity.
 */
package com.att.cso.fn.MKapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;

public class SuccessfulPINCreation extends AuthenticatedBaseActivity {
    private Button confirmButton;

    @Override
    public void onBackPressed() {
        //disable back button functionality on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.successful_pin_creation);
        confirmButton = findViewById(R.id.pin_confirm_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the variable name, the target is LogoutReminderActivity. This screen is
                // not finished, and Back from there returns here.
                Intent goToBiometricScreenIntent = new Intent(SuccessfulPINCreation.this, LogoutReminderActivity.class);
                startActivity(goToBiometricScreenIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        // The header title comes from R.string.confirm_pin_header_title and is set again on each
        // resume.
        this.setTitle(getResources().getString(R.string.confirm_pin_header_title));
        super.onResume();
    }
}
