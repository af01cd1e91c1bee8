/*
 * Static logging facade: each method forwards its tag and message to the shared logSupporter at
 * the matching level. While logSupporter is null, every message is silently dropped.
 * EapAkaHotPlugin sets it from the host callback's log provider.
 */
package com.att.halox.plugin.utils;

import com.dalvarel.IProtocol.log.UniversalLogSupporter;

public class LogUtil {
    public static UniversalLogSupporter logSupporter;
    /**
     * Logs at debug level with the fixed tag "LogUtil".
     */
    public static void LogMe(String msg) {
        d("LogUtil",msg);
    }

    public static void d(String tag, String msg){
        if(logSupporter != null){
            logSupporter.d(tag,msg);
        }
    }

    public static void e(String tag, String msg){
        if(logSupporter != null){
            logSupporter.e(tag,msg);
        }
    }

    public static void i(String tag, String msg){
        if(logSupporter != null){
            logSupporter.i(tag,msg);
        }
    }

    public static void v(String tag, String msg){
        if(logSupporter != null){
            logSupporter.v(tag,msg);
        }
    }

    public static void w(String tag, String msg){
        if(logSupporter != null){
            logSupporter.w(tag,msg);
        }
    }
}
