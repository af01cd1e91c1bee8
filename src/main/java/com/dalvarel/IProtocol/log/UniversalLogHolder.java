/*
 * Static logging front that forwards debug, error, info, verbose and warning calls to one
 * pluggable UniversalLogSupporter. Until setLogSupporter receives a supporter, or after it
 * receives null, every call is dropped without output and islogEnabled reports false.
 */
package com.dalvarel.IProtocol.log;

public class UniversalLogHolder {

    /**
     * Shared by all callers; replacing it redirects every later log call.
     */
    private static UniversalLogSupporter logSupporter;

    public static void d(String tag,String msg){
        if(logSupporter!=null){
            logSupporter.d(tag,msg);
        }

    }


    public static void e(String tag,String msg){
        if(logSupporter!=null){
            logSupporter.e(tag,msg);
        }

    }

    public static void i(String tag,String msg){
        if(logSupporter!=null){
            logSupporter.i(tag,msg);
        }

    }

    public static boolean islogEnabled(){
        return logSupporter!=null;
    }


    public static void setLogSupporter(UniversalLogSupporter logSupporter) {
        UniversalLogHolder.logSupporter = logSupporter;
    }
    public static void v(String tag,String msg){
        if(logSupporter!=null){
            logSupporter.v(tag,msg);
        }

    }

    public static void w(String tag,String msg){
        if(logSupporter!=null){
            logSupporter.w(tag,msg);
        }

    }
}
