package com.att.cso.fn.MKapp;

import android.app.Application;

import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.cso.fn.MKapp.utils.PushNotificationHandler;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.SdkConfig;
import com.att.fn.halosdk.sdk.model.fn.ClientInformation;
import com.att.fn.halosdk.sdk.model.fn.responses.HeadersResponse;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;
import com.att.halox.common.beans.ProjectId;
import com.att.halox.common.conf.ResponseType;

import java.util.UUID;

/**
 * Initialises HaloSDK before any screen runs and hands push tokens and messages on.
 */
public class FNApplication extends Application {

    // The app version sent to the SDK (mkVersion); SplashScreen compares the same value
    private static final String APP_VERSION = "1.11.4";
    private static final String CLIENT_ID = "YOUR_PROD_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    private static final String REDIRECT_URI = "https://oidc.idp.login.provider.example/mk";

    /**
     * Set once the SDK is initialised; AuthenticatedBaseActivity checks the session once and resets it.
     */
    public boolean sdkReady;

    @Override
    public void onCreate() {
        super.onCreate();
        ClientInformation clientInformation = ClientInformation.Builder()
                .clientId(CLIENT_ID)
                .clientSecret(CLIENT_SECRET)
                .redirectUri(REDIRECT_URI)
                .responseTypes(new ResponseType[]{ResponseType.ResponseType_CODE})
                .scopeItems(AppUtils.getRequiredScopes())
                .state(UUID.randomUUID().toString())
                .nonce(UUID.randomUUID().toString())
                .build();
        // The builder has no response mode; the authsvc answers in the fragment
        clientInformation.setResponseMode("fragment");

        SdkConfig config = SdkConfig.builder()
                .withContext(getApplicationContext())
                .withClientInformation(clientInformation)
                .withProjectId(ProjectId.MK_HALOFN)
                .withEnvironment(APP_VERSION)
                .withClientId(CLIENT_ID)
                .withDebugEnabled(false)
                .withTestMode(false)
                .build();
        HaloSDK.getInstance().initialize(config);

        registerPushListener();
        sdkReady = true;
    }

    /**
     * A token refresh arrives with a null header map and is stored as push_token (and sent with the
     * device info when signed in); a message arrives with its data and is shown as a notification.
     */
    private void registerPushListener() {
        HaloSDK.getInstance().registerPushNotificationListener(this, new HaloResultListener<HaloResult<HeadersResponse>>() {
            @Override
            public void onComplete(HaloResult<HeadersResponse> result) {
                HeadersResponse response = result.getResult();
                if (response == null) {
                    return;
                }
                if (response.getHeaders() != null) {
                    new PushNotificationHandler(FNApplication.this).showNotification(response.getHeaders());
                } else if (response.getValue() != null) {
                    Logger2.log("FNApplication", "push token refreshed");
                    KeyPrefStore.putString(FNApplication.this, "push_token", response.getValue());
                    if (HaloSDK.getInstance().getFNSessionData() != null) {
                        AppUtils.updateDeviceInfo(FNApplication.this);
                    }
                }
            }
        });
    }
}
