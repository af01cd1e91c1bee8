/*
 * Stores an authentication session and a few string settings in one private SharedPreferences file
 * obtained through SharedPrefsBase. saveSession first reads the stored session with getSession. It
 * then merges that session field by field with the incoming one, so new non-empty values win and
 * stored values fill the gaps. The result is written back as a single JSON string under
 * "AUTHORIZE_DATA". getSession parses that string back into an FNSessionData, and clearSession
 * blanks it so that getSession then returns null; the environment and generic values are plain
 * string entries in the same file.
 */
package com.att.fn.halosdk.sdk.db.shared_prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.att.fn.halosdk.sdk.model.fn.FNSessionData;
import com.att.fn.halosdk.sdk.utils.HaloLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionPrefs extends SharedPrefsBase {

    public SessionPrefs(Context c) {
        super(c);
    }

    /**
     * Returns b when it is non-null, else a when it is non-null, else null; for example (3600L,
     * null) gives 3600L.
     */
    private Long pickLong(Long a, Long b) {
        if (b != null && !b.equals("")) {
            return b;
        }

        if (a != null && !a.equals("")) {
            return a;
        }


        return null;
    }

    private String getJsonString(JSONObject object, String key) throws JSONException {

        return object.getString(key);

    }

    private Long getJsonLong(JSONObject object, String key) throws JSONException {

        return object.getLong(key);

    }

    /**
     * Prefers b, the newer value, when it is non-empty, and otherwise falls back to a. Returns
     * an empty string when both are null or empty; for example ("old", "") gives "old".
     */
    private String pickString(String a, String b) {
        if (b != null && !b.equals("")) {
            return b;
        }

        if (a != null && !a.equals("")) {
            return a;
        }


        return "";
    }

    public void saveSession(FNSessionData s) {
        if (s == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            // Reading the stored session first makes this a merge rather than an overwrite: with a
            // stored refresh token "r1" and an incoming session whose refresh token is empty, "r1"
            // is written back unchanged.
            FNSessionData current = getSession();
            JSONObject jsonObject = new JSONObject();

            if (current != null) {

                jsonObject.put("id_token", pickString(current.getIdToken(), s.getIdToken()));
                jsonObject.put("access_token", pickString(current.getAccessToken(), s.getAccessToken()));
                jsonObject.put("refresh_token", pickString(current.getRefreshToken(), s.getRefreshToken()));
                jsonObject.put("token_type", pickString(current.getTokenType(), s.getTokenType()));
                // The Longs go through pickLong, so a null incoming expiry or time stamp keeps the
                // stored one.
                jsonObject.put("expires_in", pickLong(current.getExpiresIn(), s.getExpiresIn()));
                jsonObject.put("time_stamp", pickLong(current.getTimeStamp(), s.getTimeStamp()));

            } else {
                jsonObject.put("id_token", pickString(null, s.getIdToken()));
                jsonObject.put("access_token", pickString(null, s.getAccessToken()));
                jsonObject.put("refresh_token", pickString(null, s.getRefreshToken()));
                jsonObject.put("token_type", pickString(null, s.getTokenType()));
                // Here the Longs are put directly; org.json's put leaves the key out when the
                // value is null, and getSession's getLong would then throw and make it return
                // null.
                jsonObject.put("expires_in", s.getExpiresIn());
                jsonObject.put("time_stamp", s.getTimeStamp());
            }

            // The whole session lives in this one entry, so writing it replaces every field at
            // once.
            editor.putString("AUTHORIZE_DATA", jsonObject.toString());
            editor.apply();
            editor.commit();
        } catch (JSONException e) {
            // On a JSON failure nothing is written, because the exception is thrown before the
            // putString, apply and commit calls above.
            HaloLog.logDebug(" >> JSON Exception >> " + e.getMessage());
        }
    }


    /**
     * Kept as its own plain string entry beside the session and read back by getEnvironment.
     */
    public void saveEnvironment(String env) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("PREF_ENV_SELECTED", env);
        editor.apply();
        editor.commit();
    }

    public void saveValue(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();
    }

    /**
     * This writer calls only apply, so the removal reaches disk asynchronously.
     */
    public void removeValue(String key) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(key);
        editor.apply();
    }

    public FNSessionData getSession() {

        // An absent key and the blank string left by clearSession both read as "", which skips
        // parsing and returns null.
        String authData = getPreferences().getString("AUTHORIZE_DATA", "");
        if (!TextUtils.isEmpty(authData)) {
            try {
                JSONObject jsonObject = new JSONObject(authData);
                // getString and getLong throw JSONException for a missing key, so any absent field
                // makes the whole stored session unreadable and the method logs and returns null.
                String idToken = getJsonString(jsonObject, "id_token");

                String accessToken = getJsonString(jsonObject, "access_token");

                String refreshToken = getJsonString(jsonObject, "refresh_token");

                String tokenType = getJsonString(jsonObject, "token_type");

                Long expIn = getJsonLong(jsonObject, "expires_in");

                Long ts = getJsonLong(jsonObject, "time_stamp");

                FNSessionData data =
                        FNSessionData.Builder()
                                .idToken(idToken)
                                .accessToken(accessToken)
                                .refreshToken(refreshToken)
                                .tokenType(tokenType)
                                .expiresIn(expIn)
                                .build();
                // The time stamp is not part of the builder chain and is set on the built object
                // afterwards.
                data.setTimeStamp(ts);
                return data;

            } catch (JSONException e) {
                HaloLog.logDebug(" >> JSON Exception >> " + e.getMessage());
            }
        }
        return null;
    }

    public String getValue(String key) {
        // Returns "" rather than null for a key that was never saved or was removed.
        return getPreferences().getString(key, "");
    }

    public void clearSession() {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Writing "" instead of removing the key is enough, because getSession treats an empty
        // value as no session.
        editor.putString("AUTHORIZE_DATA", "");
        editor.apply();
        editor.commit();
    }

    public String getEnvironment() {
        return getPreferences().getString("PREF_ENV_SELECTED", "");
    }
}
