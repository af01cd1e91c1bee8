/*
 * Stands in for the phone and its launcher around the app, for the start and the tests: a SIM (a FirstNet
 * subscription, its IMSI, the device's IMEI, carrier privileges and the SIM's answer to an EAP-AKA
 * challenge, all through Robolectric's own telephony controls) and a fingerprint sensor, or no SIM; an
 * su binary when rooted; the launcher's MAIN/LAUNCHER intent; the system's permission prompt; and the
 * system's part of moving between screens: it runs the main looper (with its delays) while the app's
 * background tasks work, builds each activity the app starts and brings one back when the screen over
 * it finishes. describe() says what a screen shows: activity, visible texts, the open dialog.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;

public final class Host {
    public static final String IMSI = "310410123456781", IMEI = "356938035643809";

    private static final Map<Activity, ActivityController<? extends Activity>> screens = new WeakHashMap<>();

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts a FirstNet SIM in the phone, or none. */
    public static void phone(boolean withSim) {
        Application app = app();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setImei(IMEI);
        shadowOf(tm).setDeviceId(IMEI);
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        if (!withSim) {
            shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
            shadowOf(sm).setActiveSubscriptionInfoList(new ArrayList<>());
            return;
        }
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSubscriberId(IMSI);
        shadowOf(tm).setSimOperator(IMSI.substring(0, 6));
        shadowOf(tm).setNetworkOperator(IMSI.substring(0, 6));
        shadowOf(tm).setHasCarrierPrivileges(true);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm); // the one SIM's subscription answers as the phone
        // A fingerprint sensor with a finger enrolled
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        shadowOf(sm).setActiveSubscriptionInfoList(List.of(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(1).setSimSlotIndex(0).setMcc(IMSI.substring(0, 3)).setMnc(IMSI.substring(3, 6)).buildSubscriptionInfo()));
        // The SIM's answer to an EAP-AKA challenge: tag, then RES, CK and IK, each after its length.
        byte[] answer = new byte[1 + 9 + 17 + 17];
        answer[0] = (byte) 0xDB;
        answer[1] = 8;
        answer[10] = 16;
        answer[27] = 16;
        for (int i = 2; i < answer.length; i++) if (i != 10 && i != 27) answer[i] = (byte) (i * 31);
        shadowOf(tm).setIccAuthentication(Base64.encodeToString(answer, Base64.NO_WRAP));
    }

    /** The user allows what the activity's last permission request asks, and the system tells the activity. */
    public static void allowPermissions(Activity activity) {
        answerPermissions(activity, true);
    }

    /** The user denies it. */
    public static void denyPermissions(Activity activity) {
        answerPermissions(activity, false);
    }

    private static void answerPermissions(Activity activity, boolean allow) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (allow) shadowOf(app()).grantPermissions(request.requestedPermissions);
        Intent prompt = shadowOf(app()).peekNextStartedActivity();
        if (prompt != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.getAction())) {
            shadowOf(app()).getNextStartedActivity(); // the system's prompt, answered here
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** A rooted phone has an su binary where root checks look for it (here /data/local/xbin/su); false removes it again. */
    public static void rooted(boolean rooted) throws IOException {
        Path su = Paths.get("/data/local/xbin/su");
        if (rooted) {
            Files.createDirectories(su.getParent());
            Files.write(su, new byte[0]);
        } else {
            Files.deleteIfExists(su);
            for (Path dir = su.getParent(); dir.getNameCount() > 0 && isEmptyDir(dir); dir = dir.getParent()) Files.delete(dir);
        }
    }

    private static boolean isEmptyDir(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> entries = Files.list(dir)) {
            return entries.findAny().isEmpty();
        }
    }

    /** Starts the activity that the manifest's MAIN/LAUNCHER intent names, as the launcher does. */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Builds, starts and resumes the activity an intent names. */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.put(screen.get(), screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen over this one has finished: this one, stopped meanwhile, comes to the front again. */
    public static void comesBack(Activity activity) {
        screens.get(activity).pause().stop().restart().start().resume();
    }

    /**
     * Lets the app run for up to the given time (the main looper's clock goes five times as fast as the
     * wall clock) until it starts an activity of its own; returns that intent, or null. An intent for
     * another app (a browser, the store) is returned as it is. When it started several at once, the
     * last is on top and returned; the others lie under it and are dropped.
     */
    public static Intent nextIntent(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Intent next = shadowOf(app()).getNextStartedActivity(); // the last one started
            if (next != null) {
                while (shadowOf(app()).getNextStartedActivity() != null) ;
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /** As nextIntent, then builds the app's own next screen (null when none came or it is another app's). */
    public static Activity next(long millis) {
        Intent next = nextIntent(millis);
        return next == null || next.getComponent() == null ? null : start(next);
    }

    /** Runs the main looper and background tasks for a while, as the user waits. */
    public static void idle(long millis) {
        until(() -> false, millis);
    }

    /** Runs the main looper and background tasks until the condition holds (true) or the time is up (false). */
    public static boolean until(BooleanSupplier condition, long millis) {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() >= end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** The dialog on top, if one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What a screen shows: its activity, the texts that are visible, and the open dialog's texts. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            out.append("\n  dialog:");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** True when the screen or its open dialog shows the text. */
    public static boolean shows(Activity activity, String text) {
        return describe(activity).contains(text);
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.append("\n  ").append(text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
