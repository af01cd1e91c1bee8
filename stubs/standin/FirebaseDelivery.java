/*
 * Stands in for Firebase Cloud Messaging's delivery to the app: a new registration token, or a data
 * message (such as the sign-in server's push request, SignInServer.newPushRequest) handed to the
 * messaging service that the manifest declares for com.google.firebase.MESSAGING_EVENT, in the intent
 * Firebase's client gives it (sender, message id, sent time and the data as extras). The Firebase
 * library itself makes the RemoteMessage from it.
 */
package standin;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import com.google.firebase.messaging.FirebaseMessagingService;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class FirebaseDelivery {
    private static final AtomicLong ids = new AtomicLong();

    private FirebaseDelivery() {
    }

    public static void newToken(String token) {
        service().handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
    }

    /** A data message, sent at the given time (milliseconds since the epoch). */
    public static void message(Map<String, String> data, long sentAt) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1000000000001")
                .putExtra("google.message_id", "0:" + sentAt + "%" + ids.incrementAndGet()).putExtra("google.sent_time", sentAt);
        data.forEach(intent::putExtra);
        service().handleIntent(intent);
    }

    private static FirebaseMessagingService service() {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        try {
            Class<? extends Service> type = Class.forName(app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name)
                    .asSubclass(Service.class);
            return (FirebaseMessagingService) Robolectric.buildService(type, event).create().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
