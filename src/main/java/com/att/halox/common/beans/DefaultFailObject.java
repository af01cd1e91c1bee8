package com.att.halox.common.beans;

import com.dalvarel.IProtocol.json.JSONClass;
import com.dalvarel.IProtocol.json.JSONField;

/**
 * An OAuth error body, read by ObjectResponse.
 */
@JSONClass
public class DefaultFailObject {
    @JSONField
    private String error;
    @JSONField
    private String error_description;

    public DefaultFailObject() {
    }
}
