/*
 * Carries a client's identifiers, redirect URI, requested response types and scopes, and state and
 * nonce values as one object. Instances come only from ClientInformationBuilder, because the
 * constructor is private. Callers chain the builder methods and call build, which hands every
 * builder field to the constructor; the public setters allow later changes. Nothing is validated,
 * so any value left unset on the builder arrives as null.
 */
package com.att.fn.halosdk.sdk.model.fn;

import com.att.halox.common.conf.ResponseType;
import com.att.halox.common.conf.ScopeItem;

public class ClientInformation {

    private String clientID;
    private String clientSecret;
    private String nonce;
    private String redirectUri;
    private String responseMode;
    /**
     * Array references are stored as given, not copied, so later changes a caller makes to its
     * array show through the getters.
     */
    private ResponseType[] responseTypes;
    private ScopeItem[] scopeItems;
    private String state;


    /**
     * Most parameters are Strings, so build must pass them in exactly this order; a swapped pair
     * such as clientID and clientSecret would still compile and land in the wrong field.
     */
    private ClientInformation(String responseMode, String redirectUri, String clientID, String clientSecret,
                              ScopeItem[] scopeItems, String state, String nonce, ResponseType[] responseTypes) {

        setRedirectUri(redirectUri);
        setClientID(clientID);
        setClientSecret(clientSecret);
        setScopeItems(scopeItems);
        setState(state);
        setNonce(nonce);
        setResponseTypes(responseTypes);
        // No builder method sets responseMode, so every built object holds null here until
        // setResponseMode is called.
        setResponseMode(responseMode);
    }

    public static ClientInformationBuilder Builder() {
        return new ClientInformationBuilder();
    }

    public String getClientID() {
        return clientID;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getNonce() {
        return nonce;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getResponseMode() {
        return responseMode;
    }

    public ResponseType[] getResponseTypes() {
        return responseTypes;
    }

    public ScopeItem[] getScopeItems() {
        return scopeItems;
    }

    public String getState() {
        return state;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setResponseMode(String responseMode) {
        this.responseMode = responseMode;
    }

    public void setResponseTypes(ResponseType[] responseTypes) {
        this.responseTypes = responseTypes;
    }

    public void setScopeItems(ScopeItem[] scopeItems) {
        this.scopeItems = scopeItems;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Each method stores one value and returns this for chaining, and calling one twice keeps the
     * last value. build can be called repeatedly, each time making a new ClientInformation from
     * the current values.
     */
    public static class ClientInformationBuilder {

        private String redirectUri;
        private String clientId;
        private String clientSecret;
        private ScopeItem[] scopeItems;
        private String state;
        private String nonce;
        private ResponseType[] responseTypes;
        private String responseMode;

        public ClientInformationBuilder redirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public ClientInformationBuilder responseTypes(ResponseType[] responseTypes) {
            this.responseTypes = responseTypes;
            return this;
        }

        public ClientInformationBuilder scopeItems(ScopeItem[] scopeItems) {
            this.scopeItems = scopeItems;
            return this;
        }

        public ClientInformation build() {
            return new ClientInformation(responseMode, redirectUri, clientId, clientSecret,
                    scopeItems, state, nonce, responseTypes);
        }

        public ClientInformationBuilder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public ClientInformationBuilder clientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public ClientInformationBuilder state(String state) {
            this.state = state;
            return this;
        }

        public ClientInformationBuilder nonce(String nonce) {
            this.nonce = nonce;
            return this;
        }
    }
}
