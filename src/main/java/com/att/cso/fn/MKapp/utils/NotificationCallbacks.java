package com.att.cso.fn.MKapp.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implemented by PushNotificationHandler, where readPushData returns what showNotification stored.
 */
public interface  NotificationCallbacks {
    interface NotificationCallback {
        void showNotification(Map<String, String> notificationData);
        void clearNotificationFlow();
        HashMap<String, String> readPushData();
    }
}
