package com.att.halox.common.beans;

import com.att.halox.common.conf.CCLanguage;
import com.dalvarel.itool.ItoolUtils;

/**
 * the application related information.
 */

public class HaloAppInfor {
    private String client_id;
    private CCLanguage currentLanguage;
    private HaloXErrorAction haloXErrorAction;



    /**
     *
     * @param client_id the OAuth client id; must not be empty.
     * @param language the current language.
     * @param haloXErrorAction the listener to show the related error message.
     */

    public HaloAppInfor(String client_id, CCLanguage language, HaloXErrorAction haloXErrorAction) {
        // Fails at construction time, and there is no setter for client_id, so getClient_id never
        // returns a value this check rejected.
        if (ItoolUtils.isEmpty(client_id)) {
            throw new IllegalArgumentException("client_id is null in HaloAppInfor in XConfig!");
        }
        this.client_id = client_id;
        // Neither the language nor the error action is checked, so either one may be null.
        currentLanguage = language;
        this.haloXErrorAction = haloXErrorAction;

    }

    public String getClient_id() {
        return client_id;
    }

    public CCLanguage getCurrentLanguage() {
        return currentLanguage;
    }

    public HaloXErrorAction getHaloXErrorAction() { return haloXErrorAction; }

    /**
     *
     * @param haloXErrorAction the listener to show the related error message.
     */
    public void setHaloXErrorAction(HaloXErrorAction haloXErrorAction) { this.haloXErrorAction = haloXErrorAction; }


    @Override
    public String toString() {
        return "HaloAppInfor{" +
                "client_id=" + client_id +
                ", currentLanguage=" + currentLanguage +
                ", haloXErrorAction=" + haloXErrorAction +
                '}';
    }
}
