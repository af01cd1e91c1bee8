/*
 * Eight constants, each wrapping the lowercase scope string that getValue returns. The constant
 * names add a ScopeItem_ prefix, so name() and getValue differ, for example ScopeItem_openid
 * against openid.
 */
package com.att.halox.common.conf;

/**
 * OAuth scope values.
 */
public enum ScopeItem {
    ScopeItem_openid("openid"),
    ScopeItem_address("address"),
    ScopeItem_name("name"),
    ScopeItem_gender("gender"),
    ScopeItem_picture("picture"),
    ScopeItem_phone("phone"),
    ScopeItem_profile("profile"),
    ScopeItem_email("email");

    private final String value;

    ScopeItem(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
