package com.att.halox.common.conf;

/**
 * Handed out by OAuthContext.getRemoteTimeProvider.
 */
public interface RemoteTimeProvider {
}
