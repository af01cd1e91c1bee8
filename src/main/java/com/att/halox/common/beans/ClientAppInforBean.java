/*
 * Holds an OAuth client's id, secret, redirect URI, state, PKCE values, response types and scopes
 * for the authorize and token steps. Everything is fixed at construction except response_type and
 * requestUrl. The two ByString getters turn the arrays into space-separated text, and getExtraPost
 * hands out a map that callers fill with additional token-call fields.
 */
package com.att.halox.common.beans;

import com.att.halox.common.conf.ResponseType;
import com.att.halox.common.conf.ScopeItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The OAuth client and its PKCE values, for the authorize and token calls.
 */
public class ClientAppInforBean {
    private final String clientId_AuthorizeCode;
    private final String clientSecret_AuthorizeCode;
    private final String redirect_uri;
    private final String state;
    private final String code_challenge;
    private final String code_challenge_method;
    /**
     * Not final. setResponse_type replaces it, and it is only read back as a joined string through
     * getResponse_typeByString.
     */
    private ResponseType[] response_type;
    private final ScopeItem[] scopes;
    private final String code_verifier;
    private String requestUrl;
    /**
     * A HashMap, so the extra fields have no guaranteed iteration order.
     */
    private final Map<String, String> extraPost = new HashMap<String, String>();

    public ClientAppInforBean(String clientId_AuthorizeCode, String clientSecret_AuthorizeCode, String redirect_uri,
                              String state, String code_challenge, String code_challenge_method,
                              ResponseType[] response_type, ScopeItem[] scopes, String code_verifier) {
        this.clientId_AuthorizeCode = clientId_AuthorizeCode;
        this.clientSecret_AuthorizeCode = clientSecret_AuthorizeCode;
        this.redirect_uri = redirect_uri;
        this.state = state;
        this.code_challenge = code_challenge;
        this.code_challenge_method = code_challenge_method;
        this.response_type = response_type;
        this.scopes = scopes;
        this.code_verifier = code_verifier;
    }

    public String getClientId_AuthorizeCode() {
        return clientId_AuthorizeCode;
    }

    public String getClientSecret_AuthorizeCode() {
        return clientSecret_AuthorizeCode;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public String getState() {
        return state;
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

    /**
     * The array is kept by reference; later edits to it change what getResponse_typeByString
     * returns.
     */
    public void setResponse_type(ResponseType[] response_type) {
        this.response_type = response_type;
    }

    /**
     * The response types, space separated.
     */
    public String getResponse_typeByString() {
        // A null array gives null and an empty array gives "". Otherwise each getValue() is joined
        // with one space, e.g. values "code" and "id_token" give "code id_token".
        if (response_type == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (ResponseType item : response_type) {
            sb.append(sb.length() > 0 ? " " : "").append(item.getValue());
        }
        return sb.toString();
    }

    /**
     * The scopes, space separated.
     */
    public String getScopesByString() {
        // Same joining as getResponse_typeByString: null gives null, empty gives "", and items are
        // separated by single spaces.
        if (scopes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (ScopeItem item : scopes) {
            sb.append(sb.length() > 0 ? " " : "").append(item.getValue());
        }
        return sb.toString();
    }

    /**
     * Extra form fields for the token call; never null.
     */
    public Map<String, String> getExtraPost() {
        // Returns the live map. Callers add fields by putting into it directly, since the class
        // has no other method for filling it.
        return extraPost;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
