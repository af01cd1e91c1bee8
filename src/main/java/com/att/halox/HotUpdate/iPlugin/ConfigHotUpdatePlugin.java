package com.att.halox.HotUpdate.iPlugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.att.halox.HotUpdate.utils.HttpResourceProvider;
import com.dalvarel.IProtocol.bridge.IPlugin;
import com.dalvarel.IProtocol.log.UniversalLogSupporter;
import com.dalvarel.itool.StringUtil;

/**
 * Plugin that refreshes remotely stored configuration for a project, at most once per 24 hours;
 * runPlugin always returns null.
 */
public class ConfigHotUpdatePlugin implements IPlugin{

    private Context mContext;

    /**
     * Preference file that holds the last sync time; HttpResourceProvider writes the same file and
     * key.
     */
    public static String SP_FILE_NAME = "ConfigHotUpdatePlugin_SP_NAME";

    public static String SP_ITEM_NAME = "ConfigHotUpdatePlugin_SP_ITEM";

    //we must wait a few time ,that is 24hours after the Timestamp saved at the last time(of the runPlugin method)
    private static long timeDiff = 24*60*60*1000;

    /**
     * Key for the raw response; it is stored in the error-codes preference file, not in
     * SP_FILE_NAME.
     */
    public static String SP_FULL_RESPONSE = "ConfigHotUpdatePlugin_SP_FULL_RESPONSE";

    @Override
    public void installPlugin() {
        //do nothing!
    }

    @Override
    public void uninstallPlugin() {
      //do nothing!
    }

    @Override
    public String PluginID() {
        Log.d(ConfigHotUpdatePlugin.class.getSimpleName()," in PluginID method under class ConfigHotUpdatePlugin........");
        return "HaloXRemoteConfigProceessor";
    }

    //the second param of this method is for android.content.Context;
    @Override
    public Object runPlugin(String aProjectId ,Object aContext,Object aParams) {
        if(StringUtil.isEmpty(aProjectId)){
            Log.d(ConfigHotUpdatePlugin.class.getSimpleName()," the ProjectId is null in ConfigHotUpdatePlugin.runPlugin(the first parameter)");
            return null;
        }
        // Matching is by substring and the first match wins, so an id containing both "HaloB" and
        // "HaloC" becomes HaloB; an id matching none stays HaloFirstNet.
        TheProjectId realId=TheProjectId.HaloFirstNet;//use it as default! in case there will be some someday the ID is not on the list,and can't be returned.
        if(aProjectId.contains("HaloB")){
            realId = TheProjectId.HaloB;
        }
        else if(aProjectId.contains("HaloC")){
            realId = TheProjectId.HaloC;
        }
        else if(aProjectId.contains("HaloE")){
            realId = TheProjectId.HaloE;
        }
        else if(aProjectId.contains("HaloFirstNet")){
            realId = TheProjectId.HaloFirstNet;
        }

        // Must run before mContext is cast and before the timestamp read, which needs mContext.
        if(!(aContext instanceof Context )){
            Log.d(ConfigHotUpdatePlugin.class.getSimpleName()," the third parameter in the plugin is not android.content.Context in ConfigHotUpdatePlugin.java,give up! .....");
            return null;
        }

        if(aParams instanceof UniversalLogSupporter){
            // Static and kept after this call, so it also serves later syncs.
            HttpResourceProvider.logSupporter = (UniversalLogSupporter)aParams;//optional.
        }
        mContext = (Context) aContext;

        //we must wait a few time ,that is 24hours after the timestamp saved at the last time
        if(System.currentTimeMillis() - getLastUpdateTimeStamp() < timeDiff){
            Log.d(ConfigHotUpdatePlugin.class.getSimpleName()," still waiting for the plugin update at proper time / ConfigHotUpdatePlugin.........");
            return null;
        }
        Log.d(ConfigHotUpdatePlugin.class.getSimpleName()," the TheProjectId is:" + realId+"," + "in ConfigHotUpdatePlugin.runPlugin");
        HttpResourceProvider.syncErrorInfors(mContext,realId);
        return null;
    }



    private long getLastUpdateTimeStamp(){
        SharedPreferences spf = mContext.getSharedPreferences(SP_FILE_NAME,Context.MODE_PRIVATE);
        return spf.getLong(SP_ITEM_NAME, -1);
    }

    public enum TheProjectId{
        HaloB,HaloC,HaloE,HaloFirstNet;
    }
}
