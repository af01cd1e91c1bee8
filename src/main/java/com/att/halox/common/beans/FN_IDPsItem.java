package com.att.halox.common.beans;

/**
 * A federated identity provider (agency) the user can sign in with.
 */
public class FN_IDPsItem {
    private final String idpDisplayName;
    private final String idpLoginURL;

    public FN_IDPsItem(String idpDisplayName, String idpLoginURL) {
        this.idpDisplayName = idpDisplayName;
        this.idpLoginURL = idpLoginURL;
    }

    public String getIdpDisplayName() {
        return idpDisplayName;
    }

    public String getIdpLoginURL() {
        return idpLoginURL;
    }
}
