package com.att.halox.common.beans;

import com.dalvarel.IProtocol.json.JSONClass;

/**
 * The header and claims of an id_token (AuthsvcResponse.loadIdToken).
 */
@JSONClass
public class IdTokenBean {
    public IdTokenBean() {
    }
}
