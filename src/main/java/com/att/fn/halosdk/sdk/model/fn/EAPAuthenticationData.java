/*
 * Stores the result of an authentication exchange: code, ID token, access token, token type and
 * expiry. At construction it splits the ID token on dots and Base64-decodes the first two parts
 * into header and body strings. The state and nonce arguments are accepted but not kept. Decoding
 * failures are logged and leave header and body null instead of failing construction.
 */
package com.att.fn.halosdk.sdk.model.fn;

import android.util.Base64;

import com.att.fn.halosdk.sdk.utils.HaloLog;

import java.io.UnsupportedEncodingException;

public class EAPAuthenticationData {

    private String access_token;
    private String body;
    private String code;
    private long expires_in;
    private String header;
    private String id_token;
    private String token_type;

    public EAPAuthenticationData(String state, String code, String id_token,
                                 String nonce, String access_token, String token_type, long expires_in) {
        this.code = code;
        this.id_token = id_token;
        this.access_token = access_token;
        this.token_type = token_type;
        this.expires_in = expires_in;
        // Decoding runs once here, after id_token is stored; a later setId_token does not refresh
        // header and body.
        decoded(id_token);
    }

    /**
     * Expects a JWT-shaped string with at least two dot-separated parts, each in URL-safe Base64.
     * A missing or malformed id_token is logged and leaves header and body unset; the third part
     * is never read.
     */
    private String decoded(String JWTEncoded) {
        try {
            String[] split = JWTEncoded.split("\\.");
            String header = getJson(split[0]);
            HaloLog.logDebug("decoded : Header: " + header);
            String body = getJson(split[1]);
            HaloLog.logDebug("decoded : Body: " + body);
            setHeader(header);
            setBody(body);
            return null;
        } catch (UnsupportedEncodingException | RuntimeException e) {
            HaloLog.logDebug(" >> Exception >> " + e.getMessage());
        }
        return null;
    }

    private static String getJson(String strEncoded) throws UnsupportedEncodingException {
        // URL_SAFE reads the '-' and '_' alphabet used in JWT segments, and the bytes become UTF-8
        // text, so for example "e30" decodes to "{}".
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, "UTF-8");
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getHeader() {
        return header;
    }

    public String getId_token() {
        return id_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    @Override
    public String toString() {
        // Header and body are left out of this text.
        return "EAPAuthenticationData{" +
                "code=" + code +
                ", id_token=" + id_token +
                ", access_token=" + access_token +
                ", token_type=" + token_type +
                ", expires_in=" + expires_in +
                '}';
    }
}
