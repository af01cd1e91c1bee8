/*
 * Wraps SessionPrefs, which is created once in the constructor. Every method forwards directly to
 * it, either to store and load the whole FNSessionData or to handle single string values by label.
 */
package com.att.fn.halosdk.sdk.db;

import android.content.Context;

import com.att.fn.halosdk.sdk.db.shared_prefs.SessionPrefs;
import com.att.fn.halosdk.sdk.model.fn.FNSessionData;

public class SessionStore {

    private SessionPrefs prefs;

    public SessionStore(Context context) {
        this.prefs = new SessionPrefs(context);
    }

    public FNSessionData getSessionData() {
        return prefs.getSession();
    }

    public String getPref(String pref) {
        return prefs.getValue(pref);
    }

    public void saveSessionData(FNSessionData data) {
        prefs.saveSession(data);
    }

    public void savePref(String label, String value) {
        prefs.saveValue(label, value);
    }

    public void removePref(String label) {
        prefs.removeValue(label);
    }
}
