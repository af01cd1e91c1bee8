/*
 * Confirmation screen with two buttons. Sign out delegates everything to AppUtils.logout, and
 * extend session opens HomeScreenActivity. Views are bound first, then listeners are attached in
 * onCreate.
 */
package com.att.cso.fn.MKapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.utils.AppUtils;

public class SignoutConfirmationActivity extends AppCompatActivity {
    private Button signOutButton;
    private Button extendSessionButton;
    /**
     * Holds only the most recent home intent and is not read anywhere else in this class.
     */
    private Intent nextIntent;

    /**
     * Must run after setContentView so the ids resolve, and before setListeners, which
     * dereferences both buttons.
     */
    private void bindViews() {
        signOutButton = findViewById(R.id.signout_confirmation_ok);
        extendSessionButton = findViewById(R.id.extend_session);
    }

    private void setListeners() {
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revokes the session on the server, forgets the user, opens login and finishes.
                AppUtils.logout(SignoutConfirmationActivity.this);
            }
        });

        extendSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application context to build the intent, and does not call finish, so
                // this confirmation screen stays below the home screen on the back stack.
                nextIntent = new Intent(getApplication(), HomeScreenActivity.class);
                startActivity(nextIntent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signout_confirmation);

        bindViews();

        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
