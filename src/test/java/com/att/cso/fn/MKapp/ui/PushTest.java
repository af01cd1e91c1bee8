package com.att.cso.fn.MKapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import com.att.cso.fn.MKapp.Journeys;
import com.att.cso.fn.MKapp.R;
import com.att.fn.halosdk.sdk.HaloSDK;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import standin.FirebaseDelivery;
import com.att.cso.fn.MKapp.AppTest;
import standin.Host;

/** A push sign-in request is notified, opened, and allowed or denied (an old one has expired); the notification status. */
public class PushTest extends AppTest {
    /**
     * Paths for the allow or deny call and for the device info update.
     */
    private static final String PUSH = "/mga/sps/push", DEVICE_INFO = "/fnAMAPI/ldapmkdevice/v1/updateDeviceInfo";

    @Test
    public void theUserAllowsOneRequestAndDeniesAnother() throws Exception {
        Activity home = Journeys.signInToHome("ann.lee", "Harbor#2031");
        // Both requests are handled from the same home screen, with allow first.
        for (String action : new String[] {"allow", "deny"}) {
            Map<String, String> push = server.newPushRequest("ann.lee");
            Activity request = openPush(home, push);
            assertTrue(String.valueOf(request), request instanceof PushNotificationAccessRequestActivity);
            assertTrue(Host.describe(request), Host.shows(request, push.get("title")));
            request.findViewById(action.equals("allow") ? R.id.allow_btn : R.id.deny_btn).performClick();
            assertTrue(Host.until(request::isFinishing, 10_000));
            // The push count adds up over both passes, so it is 1 after allow and 2 after deny.
            assertTrue(Host.until(() -> server.received(PUSH).size() == (action.equals("allow") ? 1 : 2), 10_000));
            assertTrue(server.last(PUSH).query(), server.last(PUSH).query().endsWith("action=" + action));
            // The Authorization scheme here is lower-case "bearer" followed by the current access
            // token.
            assertEquals("bearer " + HaloSDK.getInstance().getFNSessionData().getAccessToken(), server.last(PUSH).headers().get("Authorization"));
        }
    }

    @Test
    public void aRequestOpenedHalfAnHourLateHasExpired() throws Exception {
        Activity home = Journeys.signInToHome("ann.lee", "Harbor#2031");
        Map<String, String> push = server.newPushRequest("ann.lee");
        deliver(home, push);
        // Thirty minutes between delivery and the tap makes the request expired when it is opened.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        Activity expired = tapNotification();
        assertTrue(String.valueOf(expired), expired instanceof RequestExpiredActivity);
        assertTrue(Host.describe(expired), Host.shows(expired, "The sign-in request for ann.lee sent at "));
        // Nothing goes to the push endpoint for an expired request.
        assertTrue(server.received(PUSH).isEmpty());
    }

    @Test
    public void theStatusScreenShowsOnOrOffAndUpdatesTheDeviceRecord() throws Exception {
        // The token is handed over before sign-in, so the device updates that follow can carry it.
        FirebaseDelivery.newToken("fcm-token-7"); // Firebase gives the app its token on its first start
        Activity home = Journeys.signInToHome("ann.lee", "Harbor#2031");
        // The update count after sign-in is the baseline, and opening the status screen must add
        // one more.
        int sent = server.received(DEVICE_INFO).size();
        Activity status = Journeys.tap(home, R.id.push_notification_id);
        assertTrue(String.valueOf(status), status instanceof PushNotificationSwitchActivity);
        assertTrue(Host.describe(status), Host.shows(status, "Push Notifications - On"));
        assertTrue(Host.until(() -> server.received(DEVICE_INFO).size() > sent, 10_000));
        assertEquals("fcm-token-7", new JSONObject(server.last(DEVICE_INFO).body()).getString("pushToken"));

        // The user turns the app's notifications off in the phone's settings and looks again.
        shadowOf(Host.app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // The status screen is finished, so the next tap from home creates a fresh instance that
        // reads the changed setting.
        status.findViewById(R.id.close_push_screen).performClick();
        assertTrue(status.isFinishing());
        Activity again = Journeys.tap(home, R.id.push_notification_id);
        assertTrue(Host.describe(again), Host.shows(again, "Push Notifications - Off"));
        // A second update beyond the baseline is expected, now with an empty pushToken because
        // notifications are off.
        assertTrue(Host.until(() -> server.received(DEVICE_INFO).size() > sent + 1, 10_000));
        assertEquals("", new JSONObject(server.last(DEVICE_INFO).body()).getString("pushToken"));
    }

    /** Firebase delivers the push while the app's task shows the given screen. */
    private static void deliver(Activity top, Map<String, String> push) {
        // The shadow ActivityManager is given a single running task whose top activity is the
        // given screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(top, top.getClass());
        shadowOf(top.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        // The message is stamped with the current clock time.
        FirebaseDelivery.message(push, System.currentTimeMillis());
    }

    /** The user taps the notification; returns the screen it opens (and that screen's own next one, if it moves on at once). */
    private static Activity tapNotification() throws Exception {
        // The notification posted with id 1000 is read from the shadow NotificationManager, and
        // its content intent is sent as a tap would.
        Notification shown = shadowOf(Host.app().getSystemService(NotificationManager.class)).getNotification(1000);
        shown.contentIntent.send();
        Activity opened = Host.next(5_000);
        // If the first screen is already finishing, the next screen started within one second is
        // returned. Otherwise the first screen is returned.
        Activity after = opened != null && opened.isFinishing() ? Host.next(1_000) : null;
        return after != null ? after : opened;
    }

    private static Activity openPush(Activity top, Map<String, String> push) throws Exception {
        deliver(top, push);
        return tapNotification();
    }
}
