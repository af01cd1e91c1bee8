/*
 * Base for controllers. The constructor creates a HaloOAuthManager from the project id in the
 * HaloSDK singleton's configuration. Subclasses reach the OAuth context through getOAuthContext.
 * destroy runs the subclass's onDestroy and then destroys that context.
 */
package com.att.fn.halosdk.sdk.controllers;

import android.content.Context;

import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.oauth.HaloOAuthManager;
import com.att.halox.common.oauth.OAuthContext;

public abstract class BaseController {

    private Context context;
    private HaloOAuthManager oauthManager;

    public BaseController(Context context) {
        this.context = context;
        // Reads HaloSDK.getInstance() during construction, so the SDK configuration has to be in
        // place before any controller is created.
        initOAuthManager();
    }

    private void initOAuthManager() {
        oauthManager = new HaloOAuthManager(getContext(), HaloSDK
                .getInstance().getHaloSDKConfiguration().getProjectId());
    }

    private void releaseOAuthContext() {
        // When the manager holds no context, the release is skipped.
        if (getOAuthContext() != null) {
            getOAuthContext().destroyOAuthContext();
        }
    }

    /**
     * Final, so no subclass can skip the release. onDestroy runs first, while the OAuth context is
     * still usable.
     */
    public final void destroy() {
        onDestroy();
        releaseOAuthContext();
    }

    protected abstract void onDestroy();

    protected OAuthContext getOAuthContext() {
        return oauthManager.getOAuthContext();
    }

    protected Context getContext() {
        return context;
    }
}
