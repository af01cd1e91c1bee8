package com.att.halox.common.conf;

/**
 * The platform this build of the library is made for.
 */
public enum ReleaseID {
    DROID_SMART_DEVICE,
    PC
}
