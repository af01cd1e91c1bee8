package com.att.halox.common.pluginBoss.brv;

import com.att.halox.common.conf.GlobalSessionListener;

/**
 * Holds the listener of the last OAuthContext.loadGlobalHaloXSessions call, for the sessions that
 * answer its broadcast.
 */
public class ReceiveDeviceSessions {

    private static GlobalSessionListener globalSessionListener;

    public static void setGlobalSessionListener(GlobalSessionListener listener) {
        globalSessionListener = listener;
    }
}
