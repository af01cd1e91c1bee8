/*
 * Supplies the login, user info, token redirect, helper and license URLs, switching on the SDK's
 * selected environment. In the "CT" environment the instance getters return empty strings and the
 * helper URL has no base; otherwise fixed URLs are used. The instance methods are reached through
 * a lazily created shared instance, while buildIdpHelperUrl is static.
 */
package com.att.cso.fn.MKapp.utils;

import com.att.fn.halosdk.sdk.HaloSDK;

import java.util.UUID;

public class UrlProvider {
    static private UrlProvider instance;

    static public UrlProvider getInstance() {
        if(instance == null) { instance = new UrlProvider(); }
        return instance;
    }

    /**
     * Arguments are appended as given, without encoding; in CT, ("true", "Name") yields just
     * "process_bio_info=true&idpDisplayName=Name".
     */
    public static String buildIdpHelperUrl(String bioInfo, String idpDisplayName) {
        String baseUrl = "";
        if (!HaloSDK.getInstance().getFNSelectedEnv().equals("CT")) {
            baseUrl = "https://content.provider.example/dynamic/idpHelperApi/v1/IdpHelper?";
        }
        return baseUrl + "process_bio_info=" + bioInfo + "&idpDisplayName=" + idpDisplayName;
    }

    public String getUserInfoUrl () {
        String url;
        if (HaloSDK.getInstance().getFNSelectedEnv().equals("CT")) {
            url = "";
        } else {
            url = "https://oidc.idp.login.provider.example/mga/sps/oauth/oauth20/userinfo";
        }
        return url;
    }

    public String getAccessTokenRedirectUrl () {
        String url;
        if (HaloSDK.getInstance().getFNSelectedEnv().equals("CT")) {
            url = "";
        } else {
            url = "https://oidc.idp.login.provider.example/oauthredir.html?access_token=";
        }
        return url;
    }

    /**
     * Each call returns a different URL, so a caller that checks the state on return must keep the
     * exact string it opened.
     */
    public String getAuthorizeUrl () {
        String url;
        if (HaloSDK.getInstance().getFNSelectedEnv().equals("CT")) {
            url = "";
        } else {
            // A new state for each request, so its answer can be matched to it
            url = "https://oidc.idp.login.provider.example/mga2/sps/oauth/oauth20/authorize?response_type=code&redirect_uri=https://oidc.idp.login.provider.example/mk&state=" + UUID.randomUUID() + "&client_id=stat_client_id&response_mode=fragment";
        }
        return url;
    }

    /**
     * The only URL here that does not depend on the environment.
     */
    public String getEulaUrl () {
        return "https://www.provider.example/ecms/dam/marketing/pdf/SSO_EULA.pdf";
    }
}
