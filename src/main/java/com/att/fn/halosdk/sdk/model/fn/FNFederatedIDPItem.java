/*
 * Holds a display name and login URL for one federated IDP item, plus a numeric idpId. The
 * constructor sets only the name and URL, so idpId stays 0 until setIdpId is called.
 */
package com.att.fn.halosdk.sdk.model.fn;

public class FNFederatedIDPItem {

    private int idpId;
    private String idpDisplayName;
    private String idpLoginURL;

    public FNFederatedIDPItem(String idpDisplayName, String idpLoginURL) {
        this.idpDisplayName = idpDisplayName;
        this.idpLoginURL = idpLoginURL;
    }

    /**
     * Reads the same field as getIdpLoginURL; setDpLoginURL and setIdpLoginURL likewise write the
     * same field, so either pair of methods can be used.
     */
    public String getDpLoginURL() {
        return idpLoginURL;
    }

    public String getIdpDisplayName() {
        return idpDisplayName;
    }

    public int getIdpId() {
        return idpId;
    }

    public String getIdpLoginURL() {
        return idpLoginURL;
    }

    public void setDpLoginURL(String dpLoginURL) {
        this.idpLoginURL = dpLoginURL;
    }

    public void setIdpDisplayName(String idpDisplayName) {
        this.idpDisplayName = idpDisplayName;
    }

    public void setIdpId(int idpId) {
        this.idpId = idpId;
    }

    public void setIdpLoginURL(String idpLoginURL) {
        this.idpLoginURL = idpLoginURL;
    }

    @Override
    public String toString() {
        return "FNFederatedIDPItem{" +
                "idpId=" + idpId +
                ", idpDisplayName=" + idpDisplayName +
                ", idpLoginURL=" + idpLoginURL +
                '}';
    }
}
