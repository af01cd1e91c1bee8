/*
 * Callback for authorization-code requests: success yields the code string, and failure yields a
 * MyError.
 */
package com.att.halox.common.oauth;

import com.att.halox.common.utils.MyError;

public interface AuthorizeResponse {
    void onAuthorizeSuccess(String code);

    void onAuthorizeFailed(MyError error);
}
