/*
 * Receives Firebase push messages and token refreshes and passes them to the core listener held in
 * HaloXCommonCore and to the listeners from HaloXUtils.getListeners(), which run on
 * HeavyTaskRunner. While the core listener is not yet set, the latest message data and token are
 * kept in static fields. processReceivedData and processRefreshedToken hand them over once it is
 * set; each keeps its cache until it is delivered, then clears it.
 */
package com.att.halox.common.brv;

import android.content.Context;

import com.att.halox.common.base.HaloXCommonCore;
import com.att.halox.common.core.FireBaseNotificationListener;
import com.att.halox.common.utils.HaloXUtils;
import com.att.halox.common.utils.HeavyTaskRunner;
import com.att.halox.common.utils.LogUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalvarel.MyConveyor.core.Task;

import java.util.Map;

public class MKFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TIME_SENT="FIREBASE_SENT_TIME";
    /**
     * Holds only the most recent message received while no core listener was set; a later message
     * replaces it.
     */
    private static Map<String, String> cachedData=null;
    private static String cachedRefreshedToken=null;

    public static void processReceivedData(){
        if(cachedData==null) return;
        if (HaloXCommonCore.fireBaseNotificationListener != null) {
            HaloXCommonCore.fireBaseNotificationListener.onMessageReceived(cachedData);
            cachedData=null;
        }
    }

    public static void processRefreshedToken(){
        if(cachedRefreshedToken ==null) return;
        if (HaloXCommonCore.fireBaseNotificationListener != null) {
            HaloXCommonCore.fireBaseNotificationListener.onTokenRefresh(cachedRefreshedToken);
            cachedRefreshedToken =null;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (HaloXCommonCore.fireBaseNotificationListener == null){
            // A cached message reaches only the core listener later; the HaloXUtils listeners are
            // never called for it.
            cachedData = remoteMessage.getData();
            cachedData.put(TIME_SENT, String.valueOf(remoteMessage.getSentTime()));
            return;
        }
        try {
            final Map<String, String> data = remoteMessage.getData();
            // The sent time is added to the message map under TIME_SENT before any listener sees
            // it, the same as in the cached path.
            data.put(TIME_SENT, String.valueOf(remoteMessage.getSentTime()));
            // Those listeners run on HeavyTaskRunner, while the core listener is called on this thread.
            HeavyTaskRunner.runTask(new Task() {
                @Override
                public void onTask() {
                    for (FireBaseNotificationListener fireBaseNotificationListener : HaloXUtils.getListeners()) {
                        if(fireBaseNotificationListener == null) continue;
                        fireBaseNotificationListener.onMessageReceived(data);
                    }
                }
            });
            HaloXCommonCore.fireBaseNotificationListener.onMessageReceived(data);
        } catch (IllegalArgumentException e){
            LogUtils.e(getClass().getName(), e.getMessage());
        }
    }

    @Override
    public void onNewToken(final String token) {
        cachedRefreshedToken=token;
        // The token is also saved in the private "coreSdk" preferences under "coreSdkDeviceToken"
        // before any listener is notified.
        getApplicationContext().getSharedPreferences("coreSdk", Context.MODE_PRIVATE).edit().putString("coreSdkDeviceToken", token).apply();
        HeavyTaskRunner.runTask(new Task() {
            @Override
            public void onTask() {
                for (FireBaseNotificationListener fireBaseNotificationListener : HaloXUtils.getListeners()) {
                    if(fireBaseNotificationListener == null) continue;
                    fireBaseNotificationListener.onTokenRefresh(token);
                }
            }
        });
        // With no core listener the token stays cached for processRefreshedToken; unlike a cached
        // message, it has already been handed to the HaloXUtils listeners.
        if (HaloXCommonCore.fireBaseNotificationListener == null) return;
        HaloXCommonCore.fireBaseNotificationListener.onTokenRefresh(token);
        cachedRefreshedToken=null;
    }
}
