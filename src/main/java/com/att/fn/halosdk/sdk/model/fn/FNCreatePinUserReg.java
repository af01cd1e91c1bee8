/*
 * Holds two strings, an access id and an mkid_guid, set at construction and changeable through
 * setters; nothing is validated, so either may be null.
 */
package com.att.fn.halosdk.sdk.model.fn;

public class FNCreatePinUserReg {

    private String access_id;
    private String mkid_guid;

    public FNCreatePinUserReg(String access_id, String mkid_guid) {
        this.access_id = access_id;
        this.mkid_guid = mkid_guid;
    }

    public String getAccess_id() {
        return access_id;
    }

    public String getMkid_guid() {
        return mkid_guid;
    }

    public void setAccess_id(String access_id) {
        this.access_id = access_id;
    }

    public void setMkid_guid(String mkid_guid) {
        this.mkid_guid = mkid_guid;
    }
}
