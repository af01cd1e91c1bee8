package com.att.halox.common.utils;

import com.att.halox.common.conf.RemoteTimeProvider;

/**
 * The RemoteTimeProvider that OAuthContext.getRemoteTimeProvider hands out.
 */
class RemoteTimeProviderImpl implements RemoteTimeProvider {
}
