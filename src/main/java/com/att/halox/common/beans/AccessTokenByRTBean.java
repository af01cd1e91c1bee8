/*
 * Carries the inputs for a refresh-token request: the refresh token, client credentials, the three
 * PKCE values and bioInfo. All of these are fixed once the constructor runs, and only getters read
 * them back. Only requestUrl is set later.
 */
package com.att.halox.common.beans;

/**
 * The refresh token grant.
 */
public class AccessTokenByRTBean {
    private final String refreshToken;
    private final String client_id;
    private final String client_secret;
    private final String code_challenge;
    private final String code_challenge_method;
    private final String code_verifier;
    private final String bioInfo;
    /**
     * The only mutable field. It stays null until setRequestUrl is called, so set it before
     * anything reads getRequestUrl.
     */
    private String requestUrl;

    /**
     * Each argument is stored exactly as passed, with no null or empty checks.
     */
    public AccessTokenByRTBean(String refreshToken, String client_id, String client_secret, String code_challenge,
                               String code_challenge_method, String code_verifier, String bioInfo) {
        this.refreshToken = refreshToken;
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.code_challenge = code_challenge;
        this.code_challenge_method = code_challenge_method;
        this.code_verifier = code_verifier;
        this.bioInfo = bioInfo;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public String getCode_challenge() {
        return code_challenge;
    }

    public String getCode_challenge_method() {
        return code_challenge_method;
    }

    public String getCode_verifier() {
        return code_verifier;
    }

    public String getBioInfo() {
        return bioInfo;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
