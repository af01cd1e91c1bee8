/*
 * Keeps a process-wide registry of discovered plugins and runs them by ID. The first getInstance
 * call builds the single instance, which starts discovery through DefaultPluginDiscover. Found
 * plugins arrive through discoveryListener and land in two static maps: one for IPlugin
 * implementations and one for BridgeReflect entries that are invoked reflectively. invokePlugin
 * looks an ID up in the IPlugin map first and then in the reflective map, reporting progress when
 * the data argument is a PluginListener. The static uninstaller removes an ID from both maps.
 */
package com.att.halox.common.utils;

import android.content.Context;

import com.att.halox.common.bridge.BridgeReflect;
import com.att.halox.common.conf.PluginStatus;
import com.att.halox.common.core.HaloXPluginManager;
import com.att.halox.common.core.PluginDiscoveryListener;
import com.att.halox.common.core.PluginListener;
import com.att.halox.common.pluginBoss.ClazzUtils;
import com.att.halox.common.pluginBoss.PluginMemeryUninstaller;
import com.dalvarel.IProtocol.bridge.IPlugin;
import com.dalvarel.IProtocol.log.UniversalLogSupporter;
import com.dalvarel.itool.ItoolUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

class HaloXPluginManagerImpl implements HaloXPluginManager {

    /**
     * Keyed by plugin ID; holds plugins reached through a reflected runPlugin method rather than
     * through the IPlugin interface.
     */
    private final static Map<String, BridgeReflect> bridgeReflects=new HashMap<String, BridgeReflect>();

    private final static Map<String,IPlugin> xPlugins=new HashMap<String, IPlugin>();

    private static HaloXPluginManager instance;
    private final Context context;
    private final PluginFinder pluginFinder;


    /**
     * An empty ID is ignored; otherwise the ID is removed from both maps, so isPluginAvaiable
     * reports false for it afterwards.
     */
    public static PluginMemeryUninstaller uninstaller=new PluginMemeryUninstaller(){
        @Override
        public void uninstallPlugin(String pluginID) {
            if(ItoolUtils.isEmpty(pluginID))
                return;

            HaloXPluginManagerImpl.xPlugins.remove(pluginID);
            bridgeReflects.remove(pluginID);

        }
    };

    public static final UniversalLogSupporter logSupporter=new UniversalLogSupporter() {

        public void d(String tag, String message) {
            LogUtils.d(tag,message);
        }


        public void i(String tag, String message) {
            LogUtils.i(tag, message);
        }


        public void w(String tag, String message) {
            LogUtils.w(tag, message);
        }


        public void e(String tag, String message) {
            LogUtils.e(tag, message);
        }


        public void v(String tag, String message) {
            LogUtils.v(tag, message);
        }
    };



    private static final PluginDiscoveryListener discoveryListener=new  PluginDiscoveryListener(){

        public void onObjectBasedPluginFound(BridgeReflect bridgeReflect) {


            // put replaces any earlier entry with the same ID, so the last class found for an ID
            // wins; onXPluginFound behaves the same way.
            HaloXPluginManagerImpl.bridgeReflects.put(bridgeReflect.getPlugin_id(),bridgeReflect);
        }


        public void onXPluginFound(IPlugin plugin) {

            HaloXPluginManagerImpl.xPlugins.put(plugin.PluginID(),plugin);

        }

    };


    private HaloXPluginManagerImpl(Context context){

        this.context=context;

        // Discovery is started from the constructor, so it runs once, at the first getInstance
        // call.
        this.pluginFinder=new DefaultPluginDiscover(ClazzUtils.getClzzProcessors());

        discoverPlugins();
    }

    /**
     * Later calls return the existing instance and ignore their context argument; the manager
     * keeps the context from the first call.
     */
    public static HaloXPluginManager getInstance(Context context){

            if(instance==null)
            {
                instance=new HaloXPluginManagerImpl(context);
            }

            return instance;
     }

    private void discoverPlugins(){
        pluginFinder.discoverPlugin(this.context,discoveryListener);
    }

    @Override
    public void destroyPlugin(Context context) {

    }

    @Override
    public void invokePlugin(Context context, String pluginID, String Flag, Object data) {

        LogUtils.d(HaloXPluginManagerImpl.class.getSimpleName(),"plugin details XPlugin:"+xPlugins.size()+",independent Plugins:"+bridgeReflects.size());

        // For a PluginListener, the status order is PLUGIN_PREPROCESS, then PLUGIN_FOUND, then
        // PLUGIN_INVOKE_COMPLETE after the run. An empty ID gives only PLUGIN_NOT_FOUND, and an
        // unknown ID gives PLUGIN_PREPROCESS followed by PLUGIN_NOT_FOUND.
        if(ItoolUtils.isEmpty(pluginID)) {

            if(data!=null&&data instanceof PluginListener){
                ((PluginListener)data).onPluginStatus(PluginStatus.PLUGIN_NOT_FOUND);
            }
            LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName(), "pluginID is null in invokePlugin...");
            return;

        }

        // A null data is only logged; the invocation still goes ahead, just without status
        // callbacks.
        if(data==null){
            LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName(), "the fourth paramter of OAuthContext.invokePlugin(Context context,String pluginID,String flag,Object data) is null! not going to delivery response by PluginCallBack callback!");
        }

        if(data!=null&&data instanceof PluginListener){
            ((PluginListener)data).onPluginStatus(PluginStatus.PLUGIN_PREPROCESS);
        }


        // The IPlugin map is checked first, so an ID registered in both maps always runs the
        // IPlugin.
        IPlugin xPlugin=HaloXPluginManagerImpl.xPlugins.get(pluginID);

        if (xPlugin != null) {

            if(data!=null&&data instanceof PluginListener){
                LogUtils.d(HaloXPluginManagerImpl.class.getSimpleName(), "pluginListener invoking PluginStatus.PLUGIN_FOUND in targetPlugin");
                ((PluginListener)data).onPluginStatus(PluginStatus.PLUGIN_FOUND);
            }

            LogUtils.d(HaloXPluginManagerImpl.class.getSimpleName(), "found the plugin :" + pluginID + ",start to invoke the plugin....");
            // The return value is only logged; results reach the caller only through whatever data
            // carries.
            Object pluginResult=xPlugin.runPlugin(Flag, context, data);
            LogUtils.d(HaloXPluginManagerImpl.class.getSimpleName(), "plugin invoking Successfully,invokePlugin response is:"+pluginResult);
            if(data!=null&&data instanceof PluginListener){
                LogUtils.d(HaloXPluginManagerImpl.class.getSimpleName(), "pluginListener invoking PluginStatus.PLUGIN_FOUND in targetPlugin");
                ((PluginListener)data).onPluginStatus(PluginStatus.PLUGIN_INVOKE_COMPLETE);
            }
            return;
        }

        BridgeReflect bridgeReflect=HaloXPluginManagerImpl.bridgeReflects.get(pluginID);

        if(bridgeReflect==null){

            LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName(),"bridgeReflect is null in invokePlugin,invalid pluginID:"+pluginID+
                    " or plugin is not installed in your project,please copy the proper plugin jar file and past into your libs directory!");

            if(data!=null&&data instanceof PluginListener){
                LogUtils.d(HaloXPluginManagerImpl.class.getSimpleName(), "pluginListener invoking PluginStatus.PLUGIN_NOT_FOUND  in bridgeReflect");
                ((PluginListener)data).onPluginStatus(PluginStatus.PLUGIN_NOT_FOUND);
            }
            return;
        }

        try {

            if(data!=null&&data instanceof PluginListener){
                LogUtils.d(HaloXPluginManagerImpl.class.getSimpleName(), "pluginListener invoking PluginStatus.PLUGIN_FOUND  in bridgeReflect");
                ((PluginListener)data).onPluginStatus(PluginStatus.PLUGIN_FOUND);
            }


            LogUtils.d(HaloXPluginManagerImpl.class.getSimpleName(),"found the plugin IMethod,start to invoke the plugin....");

            // Calls runPlugin reflectively with the same flag, context and data arguments as the
            // IPlugin path.
            Object obj=bridgeReflect.getlMethod_runPlugin().invoke(bridgeReflect.getObjectItself(),Flag,context,data);

            LogUtils.d(HaloXPluginManagerImpl.class.getSimpleName(),"plugin invoking Successfully on IMethod ,response is:"+obj);

            if(data!=null&&data instanceof PluginListener){
                LogUtils.d(HaloXPluginManagerImpl.class.getSimpleName(), "pluginListener invoking PluginStatus.PLUGIN_INVOKE_COMPLETE  in bridgeReflect");
                ((PluginListener)data).onPluginStatus(PluginStatus.PLUGIN_INVOKE_COMPLETE);
            }

        } catch (IllegalAccessException e) {
            // Reflection failures are only logged; the listener has already seen PLUGIN_FOUND but
            // never gets PLUGIN_INVOKE_COMPLETE.
            LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName(),e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName(),e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName(),e.getMessage());
        }

    }

    /**
     * Returns true when the ID is in either map, which reflects discovery results minus any IDs
     * removed by the uninstaller.
     */
    public boolean isPluginAvaiable(String pluginId) {

        IPlugin xPlugin=HaloXPluginManagerImpl.xPlugins.get(pluginId);

        if(xPlugin!=null)
            return true;

         return HaloXPluginManagerImpl.bridgeReflects.get(pluginId)==null?false:true;
    }

}
