/*
 * Receives message data as a string map, and each refreshed token.
 */
package com.att.halox.common.core;

import java.util.Map;

public interface FireBaseNotificationListener {
    void onMessageReceived(Map<String, String> msgData);

    void onTokenRefresh(String token);
}
