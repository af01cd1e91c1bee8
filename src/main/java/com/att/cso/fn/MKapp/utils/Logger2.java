package com.att.cso.fn.MKapp.utils;

import com.att.fn.halosdk.sdk.HaloSDK;

/**
 * Both overloads discard their arguments, though any string concatenation at call sites still
 * runs.
 */
public class Logger2 { 

	// Only the SDK's debug flag is read; no log output is written
	public static void log(String bMsg){
		HaloSDK.getInstance().getHaloSDKConfiguration().isLoggingEnabled();
	}
	
	public static void log(String tag, String bMsg){
		HaloSDK.getInstance().getHaloSDKConfiguration().isLoggingEnabled();
	}
	
}
