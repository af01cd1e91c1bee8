package com.att.halox.common.beans;

import com.att.halox.common.X509CertUtils.WebServiceTask;

/**
 * The certificate OAuth refresh: the KeyChain alias and the request body, as for the sign-in.
 */
public class CertOAuthATforRTBean extends CertOAuthInfoBean {

    public CertOAuthATforRTBean(String alias, String postData, String redirect_uri, WebServiceTask.AUTH_TYPE auth_type,
            String userAgentValue) {
        super(alias, postData, redirect_uri, auth_type, userAgentValue);
    }
}
