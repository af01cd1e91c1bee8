/*
 * Mutable holder for a token string and an error message, set and read through plain accessors;
 * nothing ties the two together, so either, both or neither may be null, and toString prints both
 * in quotes.
 */
package com.att.fn.halosdk.sdk.model.fn.responses;

public class EapAkaResponse {

    private String aka_token;
    private String error_msg;

    public String getAka_token() {
        return aka_token;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setAka_token(String aka_token) {
        this.aka_token = aka_token;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    @Override
    public String toString() {
        return "EapAkaResponse{" +
                "aka_token='" + aka_token + '\'' +
                ", error_msg='" + error_msg + '\'' +
                '}';
    }
}
