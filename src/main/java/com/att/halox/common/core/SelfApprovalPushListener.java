/*
 * Callback for a self-approval push request: success delivers a SelfApprovalResponseBean and
 * failure an error string.
 */
package com.att.halox.common.core;

import com.att.halox.common.beans.SelfApprovalResponseBean;

public interface SelfApprovalPushListener {
    void onSuccess(SelfApprovalResponseBean selfApprovalResponseBean);

    void onFailure(String error);
}
