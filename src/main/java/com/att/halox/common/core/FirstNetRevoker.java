/*
 * Two revoke methods with identical parameters, differing only in which kind of token they revoke.
 */
package com.att.halox.common.core;

public interface FirstNetRevoker {
    void revokeAccessToken(String tokenToBeRevoked, String client_id, String client_secret);

    void revokeRefreshToken(String tokenToBeRevoked, String client_id, String client_secret);
}
