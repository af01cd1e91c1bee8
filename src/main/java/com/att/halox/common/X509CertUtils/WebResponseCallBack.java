package com.att.halox.common.X509CertUtils;

/**
 * Result of a WebServiceTask.
 */
public interface WebResponseCallBack {
    void onSuccess(String response);

    /**
     * Receives a message (String), an Exception, or a CertEapErrorResponseBean.
     */
    void onFailure(Object error);
}
