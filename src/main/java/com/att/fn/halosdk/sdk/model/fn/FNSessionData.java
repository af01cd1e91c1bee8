/*
 * Keeps the tokens and timing of one authentication result: code, ID, access and refresh tokens,
 * token type, lifetime and a timestamp. The constructor is private, so every instance comes from
 * SessionDataBuilder.build(), either through direct chaining or through fromFNAuthSVCData, which
 * maps an AuthsvcResponse field by field. Public setters keep the object changeable after it is
 * built.
 */
package com.att.fn.halosdk.sdk.model.fn;

import com.att.fn.halosdk.sdk.utils.SdkUtils;
import com.att.halox.common.beans.AuthsvcResponse;

/**
 * This holds the token set taken from an auth response. Strings default to "" and numbers to 0
 * when built without the matching builder call.
 */
public class FNSessionData {
    private String code;
    private String idToken;
    private String refreshToken;
    private String accessToken;
    private String tokenType;
    private long expiresIn;
    /**
     * Boxed, unlike expiresIn, but built objects always hold a number because the builder's long
     * is boxed on the way in, so getTimeStamp returns null only after setTimeStamp(null).
     */
    private Long timeStamp;

    /**
     * expiresIn arrives as a Long and is unboxed by setExpiresIn(long), so passing null here would
     * throw NullPointerException; build() always supplies a boxed primitive, which avoids that.
     */
    private FNSessionData(String code, String idToken, String accessToken, String refreshToken, String tokenType, Long expiresIn, Long timeStamp) {
        setCode(code);
        setIdToken(idToken);
        setAccessToken(accessToken);
        setRefreshToken(refreshToken);
        setTokenType(tokenType);
        setExpiresIn(expiresIn);
        setTimeStamp(timeStamp);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCode() {
        return code;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * @return the SessionDataBuilder
     */
    public static SessionDataBuilder Builder() {
        // Each call returns a fresh builder, so chains started from separate calls share no state.
        return new SessionDataBuilder();
    }

    /**
     * @param authsvcResponse
     * @return the session data, or null when authsvcResponse is null
     */
    public static FNSessionData fromFNAuthSVCData(AuthsvcResponse authsvcResponse) {
        // refreshToken is copied from the response along with the other tokens.
        FNSessionData fnSessionData = null;
        if (authsvcResponse != null) {
            // The timestamp is SdkUtils.nowMillis() divided by 1000 in long arithmetic, which
            // drops the remainder: a reading of 12,345,678 is stored as 12,345.
            fnSessionData = Builder()
                    .authCode(authsvcResponse.getCode())
                    .idToken(authsvcResponse.getId_token())
                    .accessToken(authsvcResponse.getAccess_token())
                    .refreshToken(authsvcResponse.getRefresh_token())
                    .tokenType(authsvcResponse.getToken_type())
                    .expiresIn(authsvcResponse.getExpires_in())
                    .timeStamp(SdkUtils.nowMillis() / 1000)
                    .build();

        }
        return fnSessionData;
    }

    /**
     * Unset strings stay "" and numbers stay 0. Any setter call stores its argument as given,
     * including null, which replaces the "" default.
     */
    public static class SessionDataBuilder {
        private String code = "";
        private String idToken = "";
        private String refreshToken = "";
        private String accessToken = "";
        private String tokenType = "";
        private long expiresIn;
        private long timeStamp;

        /**
         * Takes a primitive long, so whatever fromFNAuthSVCData passes from getExpires_in() must
         * convert to long; the value is kept as given, with no check on its sign.
         */
        public SessionDataBuilder expiresIn(long expiresIn) {
            this.expiresIn = expiresIn;
            return this;
        }

        public SessionDataBuilder authCode(String code) {
            this.code = code;
            return this;
        }

        public FNSessionData build() {
            // Arguments must follow the constructor's order, in which accessToken comes before
            // refreshToken unlike the field order; the five String arguments share one type, so a
            // swap would still compile and silently mix the tokens up.
            return new FNSessionData(code, idToken, accessToken, refreshToken, tokenType, expiresIn, timeStamp);
        }

        public SessionDataBuilder timeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public SessionDataBuilder idToken(String idToken) {
            this.idToken = idToken;
            return this;
        }

        public SessionDataBuilder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * @param refreshToken Refresh Token
         * @return this builder
         */
        public SessionDataBuilder refreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public SessionDataBuilder tokenType(String tokenType) {
            this.tokenType = tokenType;
            return this;
        }
    }
}
