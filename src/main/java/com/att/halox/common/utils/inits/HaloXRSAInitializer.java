package com.att.halox.common.utils.inits;

import android.content.Context;

import com.att.halox.common.rsa.HaloXSecurityAgent;
import com.dalvarel.itool.listener.lifecycle.Initializer;

/**
 * Creates the RSA key pair at start if there is none yet.
 */
public class HaloXRSAInitializer implements Initializer<Context> {

    @Override
    public void onInit(Context context) {
        HaloXSecurityAgent.initializeRSAEngine(context);
    }
}
