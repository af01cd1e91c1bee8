package com.att.halox.common.conf;

/**
 * Receives the sessions asked for by OAuthContext.loadGlobalHaloXSessions.
 */
public interface GlobalSessionListener {
}
