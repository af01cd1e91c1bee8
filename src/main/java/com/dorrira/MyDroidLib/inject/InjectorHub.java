/*
 * Static state shared by the app: keeps the first Application given to init, sends debug messages
 * to an optional log provider, and creates a ViewInjector on first use.
 */
package com.dorrira.MyDroidLib.inject;

import android.app.Application;

import com.dalvarel.IProtocol.log.UniversalLogSupporter;

public class InjectorHub {

	public static UniversalLogSupporter logProvider;
    public static void init(Application app) {
        // Later calls are ignored, so the first Application passed in is kept.
        if (InjectorHub.app == null) {
            InjectorHub.app = app;
        }
    }
    private static Application app;
    public static void log(String msg){
    	// Messages are dropped until logProvider is assigned.
    	if(logProvider!=null){
    		logProvider.d("y debug", msg);
    	}
    }

    public static void setViewInjector(ViewInjector viewInjector) {
        InjectorHub.viewInjector = viewInjector;
    }

    private static ViewInjector viewInjector;

    public static ViewInjector view() {
        if (viewInjector == null) {
            ViewInjectorImpl.registerInstance();
        }
        return viewInjector;
    }
}
