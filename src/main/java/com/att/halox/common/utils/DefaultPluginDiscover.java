/*
 * Scans the app's class names for plugins and hands each loadable, non-abstract class, together
 * with the discovery listener, to every configured ClzzProcessor. The processors decide what
 * counts as a plugin and report it. Discovery is skipped entirely in the PC release, when the
 * context or listener is null, or when no class names come back.
 */
package com.att.halox.common.utils;

import android.content.Context;

import com.att.halox.common.SdkConfiguration;
import com.att.halox.common.conf.ReleaseID;
import com.att.halox.common.core.PluginDiscoveryListener;
import com.att.halox.common.pluginBoss.ClzzProcessor;

import java.lang.reflect.Modifier;
import java.util.List;

class DefaultPluginDiscover extends DroidDeviceLogicPluginFinder {


    /**
     * May be null or hold null entries; the loop below tolerates both. With an empty array,
     * classes are still loaded but nothing is reported.
     */
    private final ClzzProcessor[] processors;

    public DefaultPluginDiscover(ClzzProcessor[] clzzProcessors){

        this.processors=clzzProcessors;

    }


    @Override
    public void doPluginDiscover(Context context,PluginDiscoveryListener listener) {
        String warnINFO=null;

        LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName()," in DefaultPluginDiscover .......");

        if(ReleaseID.PC.equals(SdkConfiguration.make_Release)){

            warnINFO=" in PC plateform,just giveup in discoverPlugin  .......";
            LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName(),warnINFO);
            return ;
        }

        if (context == null||listener==null) {

            warnINFO="context or PluginDiscoveryListener is null in discoverPlugin.......";
            LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName(),warnINFO);
            return;
        }


        final List<String> clzs = HaloXUtils.getAllClasses(context);

        if(clzs==null||clzs.isEmpty()){

            warnINFO="clzs is empty.....!";
            LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName(),warnINFO);
            return;
        }
        LogUtils.d(HaloXPluginManagerImpl.class.getSimpleName(),"the size of clzs:"+clzs.size());
        for(String clzz:clzs){
            LogUtils.d(HaloXPluginManagerImpl.class.getSimpleName(),"the clz======>:"+clzz);

            try {
                // Class.forName also initializes the class, so a failing static initializer shows
                // up as ExceptionInInitializerError, which is a LinkageError and is caught below.
                Class clz=Class.forName(clzz);

                // Interfaces carry the abstract modifier as well, so they are skipped here too.
                if(Modifier.isAbstract(clz.getModifiers())){
                    LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName(),clz+" is Abstract.....!");
                    continue;
                }

                if(processors!=null&&processors.length>0){

                    for(ClzzProcessor processor:processors){
                        if(processor==null)
                            continue;
                        processor.processClazz(clz,listener);
                    }
                }

            } catch (ClassNotFoundException | LinkageError e) {
                // One bad class is logged and skipped, and the loop goes on with the remaining
                // names.
                LogUtils.e(HaloXPluginManagerImpl.class.getSimpleName(),e.getMessage());
            }

        }
    }

}
