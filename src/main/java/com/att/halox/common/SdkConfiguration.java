/*
 * Fixed SDK release constants: an integer build number, release target and the version string
 * built from it.
 */
package com.att.halox.common;

import com.att.halox.common.conf.ReleaseID;

public interface SdkConfiguration {

	public static final int versionAsInt = 94;

	public final static ReleaseID make_Release = ReleaseID.DROID_SMART_DEVICE;

	final static public String xVersion = "HaloXCommon-1.0." + versionAsInt;
}
