/*
 * Overloads onSuccess for a body string or a header map; failures arrive as a string.
 */
package com.att.halox.common.core;

import java.util.List;
import java.util.Map;

public interface ConsentPermissionResponseListener {
    void onSuccess(String response);

    void onSuccess(Map<String, List<String>> headers);

    void onFailed(String error);
}
