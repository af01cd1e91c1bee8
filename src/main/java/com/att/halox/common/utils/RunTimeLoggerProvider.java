/*
 * Sends log lines to the plugin with ID "SDLogWriter" through HaloXPluginManagerImpl. Nothing is
 * sent for a null context, an empty tag or message as judged by ItoolUtils.isEmpty, or when xEnv
 * is PROD.
 */
package com.att.halox.common.utils;

import android.content.Context;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.beans.XEnv;
import com.dalvarel.itool.ItoolUtils;

public class RunTimeLoggerProvider {
	private static final String pluginID = "SDLogWriter";

	public static void d(Context context, String tag, String msg) {
		// These checks come before the environment test, so bad input returns without touching
		// HaloXCommonCore.
		if (context == null || ItoolUtils.isEmpty(tag) || ItoolUtils.isEmpty(msg)) {
			return;
		}

		// Calling equals on the constant means a null xEnv is not PROD, so logging goes ahead.
		if (XEnv.PROD.equals(HaloXCommonCore.xEnv))
			return;

		HaloXPluginManagerImpl.getInstance(context).invokePlugin(context, pluginID, tag, msg);
	}

	
	/**
	 * Every level method below delegates to d, so the plugin receives no level.
	 */
	public static void e(Context context, String tag, String msg) {
		d(context, tag, msg);
	}
	
	public static void i(Context context, String tag, String msg) {
		d(context, tag, msg);
	}
	
	public static void v(Context context, String tag, String msg) {
		d(context, tag, msg);
	}
	
	public static void w(Context context, String tag, String msg) {
		d(context, tag, msg);
	}
	

}
