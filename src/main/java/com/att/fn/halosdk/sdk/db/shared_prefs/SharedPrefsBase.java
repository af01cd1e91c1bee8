/*
 * Keeps the Context given at construction and opens the private "KEY_FN_SHARED_PREFS" preferences
 * file from it on each getPreferences call, for subclasses to read and write.
 */
package com.att.fn.halosdk.sdk.db.shared_prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsBase {

    private Context context;

    public SharedPrefsBase(Context context) {
        this.context = context;
    }


    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("KEY_FN_SHARED_PREFS", Context.MODE_PRIVATE);
    }

    protected Context getContext() {
        return context;
    }
}
