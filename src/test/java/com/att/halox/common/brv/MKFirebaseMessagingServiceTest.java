/*
 * Feeds Firebase events to the app's messaging service and checks where they end up. With a
 * signed-in user, a new token is saved as the push_token pref and sent in a device-info update. A
 * push sign-in request that arrives while the app's task sits on its home screen becomes a
 * notification whose tap opens the access-request screen. With no listener registered, the token
 * and the message are held and handed, in arrival order, to the first listener that registers.
 */
package com.att.halox.common.brv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.HomeScreenActivity;
import com.att.cso.fn.MKapp.ui.PushNotificationAccessRequestActivity;
import com.att.cso.fn.MKapp.utils.PushNotificationHandler;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNSessionData;
import com.att.fn.halosdk.sdk.model.fn.responses.HeadersResponse;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.halox.common.base.HaloXCommonCore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Test;
import standin.FirebaseDelivery;
import com.att.cso.fn.MKapp.AppTest;
import standin.Host;

/** Firebase hands the app's messaging service a new token and a push sign-in request. */
public class MKFirebaseMessagingServiceTest extends AppTest {
    private static final String DEVICE_INFO = "/fnAMAPI/ldapmkdevice/v1/updateDeviceInfo";
    private final Application app = Host.app();

    /** A password sign-in as LoginActivity makes it through the SDK, and the prefs the app keeps after one. */
    private void signIn(String user, String password) {
        AtomicReference<HaloResult<FNSessionData>> r = new AtomicReference<>();
        HaloSDK.getInstance().fnLoginWithUidPass(Host.IMEI, user, null, password, "", 0, null,
                "urn:ibm:security:authentication:asf:eapPassAuth", r::set);
        assertTrue(Host.until(() -> r.get() != null, 20_000));
        assertFalse(r.get().toString(), r.get().isError());
        KeyPrefStore.putLong(app, "current_time", SystemClock.elapsedRealtime());
        KeyPrefStore.putString(app, "current_user", user);
    }

    @Test
    public void aNewTokenReachesTheDeviceRecordAndAPushRequestIsNotified() throws Exception {
        Host.phone(true);
        signIn("ann.lee", "Harbor#2031");
        FirebaseDelivery.newToken("fcm-token-1");
        assertEquals("fcm-token-1", KeyPrefStore.getString2(app, "push_token"));
        // The device-info update arrives in the background, so the test polls for it for up to ten
        // seconds.
        assertTrue(Host.until(() -> server.last(DEVICE_INFO) != null, 10_000));
        assertEquals("fcm-token-1", new JSONObject(server.last(DEVICE_INFO).body()).getString("pushToken"));

        // The app's task is in the background, on its home screen, when the request comes.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, HomeScreenActivity.class);
        // The shadowed ActivityManager reports a single task with the home screen on top.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        Map<String, String> push = server.newPushRequest("ann.lee");
        // Delivered with the current time as its send time.
        FirebaseDelivery.message(push, System.currentTimeMillis());

        // The request shows as notification id 1000, with the request's alert as its text.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000);
        assertEquals(push.get("alert"), shadowOf(shown).getContentText());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushNotificationAccessRequestActivity.class.getName(), tap.getComponent().getClassName());
        // The verification URI is also stored where a new PushNotificationHandler reads it back.
        assertEquals(push.get("verification_uri_complete"), new PushNotificationHandler(app).readPushData().get("verification_uri_complete"));
        // Once shown, the request is not handed again to a listener that registers later.
        List<HeadersResponse> later = new CopyOnWriteArrayList<>();
        HaloSDK.getInstance().registerPushNotificationListener(app, r -> later.add(r.getResult()));
        // allMatch is also true when the late listener receives nothing at all; any callback it
        // does get must carry no request headers.
        assertTrue(later.stream().allMatch(h -> h.getHeaders() == null));
    }

    @Test
    public void withNoListenerTheTokenAndMessageWaitForOneToRegister() {
        // The field is static, so without clearing it a listener registered earlier in the process
        // would receive these events.
        HaloXCommonCore.fireBaseNotificationListener = null; // no app has registered yet
        FirebaseDelivery.newToken("fcm-token-2");
        // A fixed send time makes TIME_SENT predictable: 1_700_000_000_000L is stored and returned
        // as the string 1700000000000.
        FirebaseDelivery.message(Map.of("auth_req_id", "req-2"), 1_700_000_000_000L);
        // With no listener registered, no notification is posted for the message.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000));

        List<HeadersResponse> got = new CopyOnWriteArrayList<>();
        HaloSDK.getInstance().registerPushNotificationListener(app, r -> got.add(r.getResult()));
        // Registering replays both held events before it returns, token first and message second,
        // since got is read straight away.
        assertEquals(2, got.size());
        assertEquals("fcm-token-2", got.get(0).getValue());
        assertEquals("req-2", got.get(1).getHeaders().get("auth_req_id"));
        assertEquals("1700000000000", got.get(1).getHeaders().get(MKFirebaseMessagingService.TIME_SENT));
    }
}
