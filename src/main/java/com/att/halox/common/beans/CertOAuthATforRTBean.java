package com.att.halox.common.beans;

import com.att.halox.common.X509CertUtils.WebServiceTask;

/**
 * The certificate OAuth refresh: the KeyChain alias and the request body.
 */
public class CertOAuthATforRTBean {
    private final String alias;
    private final String postData;
    private final String redirect_uri;
    private final WebServiceTask.AUTH_TYPE auth_type;
    private final String userAgentValue;
    private String requestUrl;

    public CertOAuthATforRTBean(String alias, String postData, String redirect_uri, WebServiceTask.AUTH_TYPE auth_type,
            String userAgentValue) {
        this.alias = alias;
        this.postData = postData;
        this.redirect_uri = redirect_uri;
        this.auth_type = auth_type;
        this.userAgentValue = userAgentValue;
    }

    public String getAlias() {
        return alias;
    }

    public String getPostData() {
        return postData;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public WebServiceTask.AUTH_TYPE getAuth_type() {
        return auth_type;
    }

    public String getUserAgentValue() {
        return userAgentValue;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
