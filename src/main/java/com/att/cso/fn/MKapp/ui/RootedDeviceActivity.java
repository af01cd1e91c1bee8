/*
 * SplashScreen.navigateToNextScreen opens this screen when isRooted reports root; it only inflates
 * its layout and wires no listeners or navigation.
 */
package com.att.cso.fn.MKapp.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.att.cso.fn.MKapp.R;

public class RootedDeviceActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rooted_device);
    }
}
