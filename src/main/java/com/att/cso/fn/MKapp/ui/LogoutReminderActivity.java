/*
 * After sign-in, reminds the user to sign out later. Its single OK button either opens the stored
 * third-party URL or returns to the home screen.
 */
package com.att.cso.fn.MKapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.utils.AppUtils;

/**
 * Shown after signing in: reminds the user to sign out. OK goes on to a pending third-party link,
 * or else to the home screen.
 */
public class LogoutReminderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_reminder);
        findViewById(R.id.logout_remainder_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.hasThirdPartyUrl(LogoutReminderActivity.this)) {
                    // This branch does not call finish(), so the reminder stays underneath the
                    // opened link. The URL comes from the SSO_3RD_PARTY_URL preference.
                    AppUtils.openThirdPartyUrl(LogoutReminderActivity.this, KeyPrefStore.getString2(LogoutReminderActivity.this, "SSO_3RD_PARTY_URL"));
                } else {
                    Intent intent = new Intent(LogoutReminderActivity.this, HomeScreenActivity.class);
                    // CLEAR_TOP brings back an existing HomeScreenActivity and closes the screens
                    // above it, instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
