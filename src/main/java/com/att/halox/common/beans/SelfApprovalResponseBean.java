/*
 * Keeps the status and auth_req_id of the answer in final fields; this class offers no getters for
 * them.
 */
package com.att.halox.common.beans;

/**
 * Answer to a self approval request.
 */
public class SelfApprovalResponseBean {
    private final String status;
    private final String auth_req_id;

    public SelfApprovalResponseBean(String status, String auth_req_id) {
        this.status = status;
        this.auth_req_id = auth_req_id;
    }
}
