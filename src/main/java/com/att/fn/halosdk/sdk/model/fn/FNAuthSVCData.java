/*
 * Extends AuthsvcResponse with a creation time in whole seconds since the Unix epoch, stamped in
 * the constructor. fromAuthSVCData copies a plain response into this type, so the stamp records
 * when the copy was made.
 */
package com.att.fn.halosdk.sdk.model.fn;

import com.att.halox.common.beans.AuthsvcResponse;

public class FNAuthSVCData extends AuthsvcResponse {

    private Long timeStamp;

    public FNAuthSVCData(String state, String code, String id_token, String nonce,
                         String access_token, String token_type,
                         long expires_in, String refresh_token) {
        super(code, id_token, nonce, access_token, token_type, expires_in, refresh_token);
        addTimeStamp();
    }

    private void addTimeStamp() {
        // Integer division truncates toward zero, so 1234567 ms gives 1234 s.
        timeStamp = System.currentTimeMillis() / 1000;
    }

    public static FNAuthSVCData fromAuthSVCData(AuthsvcResponse data) {

        return new FNAuthSVCData("", data.getCode(), data.getId_token(), data.getState(),
                data.getAccess_token(), data.getToken_type(),
                data.getExpires_in(), data.getRefresh_token());

    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
