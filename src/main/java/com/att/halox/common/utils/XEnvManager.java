/*
 * Persists the selected XEnv as its string value in a private SharedPreferences file and reads it
 * back, converting it with XEnv.fromValue.
 */
package com.att.halox.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.att.halox.common.beans.XEnv;
import com.dalvarel.itool.ItoolUtils;

public class XEnvManager {

    private static final String XEnvFileTag="XEnvTagHaloX";
    private static  final String  XEnvItemTag="XEnvItemTag";

    public  static  void  SaveUpdateCurrentXEnv(Context context,XEnv xEnv){
        if(context==null||xEnv==null)
        return;

        SharedPreferences preferences = context.getSharedPreferences(XEnvFileTag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(XEnvItemTag,xEnv.getValue());
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // value.
        editor.apply();

    }

    public  static  XEnv getCurrentXEnv(Context context){

        if(context==null)
            return null;

        SharedPreferences preferences = context.getSharedPreferences(XEnvFileTag, Context.MODE_PRIVATE);
        String xEnvValue = preferences.getString(XEnvItemTag, null);

        // A null context, no stored value or an empty one all give null, so callers must handle a
        // missing environment.
        if(ItoolUtils.isEmpty(xEnvValue))
            return null;

        return XEnv.fromValue(xEnvValue);
    }

}
