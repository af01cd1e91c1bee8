/*
 * Shows the licence agreement on first run and offers a single button. Tapping it sets the
 * eulaAccepted flag and opens WelcomeScreen; there is no path back to this screen.
 */
package com.att.cso.fn.MKapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.constants.PrefKeys;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;

/**
 * First-run licence agreement. Accepting stores the flag SplashScreen reads and goes on to the
 * welcome screen.
 */
public class EULAActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);

        findViewById(R.id.i_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the next screen starts, and finish() takes the
                // agreement off the back stack, so pressing back on the welcome screen does not
                // return here.
                KeyPrefStore.putBoolean(EULAActivity.this, PrefKeys.eulaAccepted, true);
                startActivity(new Intent(EULAActivity.this, WelcomeScreen.class));
                finish();
            }
        });
    }
}
