/*
 * Callback pair: a parsed ConsentCheckResponse on success, or a plain error string on failure.
 */
package com.att.halox.common.core;

import com.att.halox.common.beans.ConsentCheckResponse;

public interface ConsentInfoResponseListener {
    void onSuccess(ConsentCheckResponse consentCheckResponse);

    void onFailed(String error);
}
