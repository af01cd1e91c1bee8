/*
 * Carries the answer to a consent check. The verifier and cookie are fixed when the object is
 * built. The PKCE pair and requestUrl are filled in afterwards through setters.
 */
package com.att.halox.common.beans;

/**
 * The consent answer: the consent form verifier and the cookie of the consent check, with the
 * PKCE values.
 */
public class AppConsentPermissionBean {
    private final String consent_verifier;
    private final String set_new_cookie;
    /**
     * Not taken by the constructor. code_challenge and code_challenge_method stay null unless
     * their setters are called, so a caller that needs PKCE must set both.
     */
    private String code_challenge;
    private String code_challenge_method;
    private String requestUrl;

    /**
     * Stores both values as given, with no checks.
     */
    public AppConsentPermissionBean(String consent_verifier, String set_new_cookie) {
        this.consent_verifier = consent_verifier;
        this.set_new_cookie = set_new_cookie;
    }

    public String getConsent_verifier() {
        return consent_verifier;
    }

    public String getSet_new_cookie() {
        return set_new_cookie;
    }

    public String getCode_challenge() {
        return code_challenge;
    }

    public void setCode_challenge(String code_challenge) {
        this.code_challenge = code_challenge;
    }

    public String getCode_challenge_method() {
        return code_challenge_method;
    }

    public void setCode_challenge_method(String code_challenge_method) {
        this.code_challenge_method = code_challenge_method;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
