/*
 * After the device boots, reopens PIN authentication when a signed-in user still has a valid
 * session. onReceive accepts only the boot-completed and reboot actions, compared
 * case-insensitively. It checks the session against the time stored under "current_time" and
 * requires a non-empty stored current user. It then marks the boot state in preferences and, on
 * Android 9 and later, launches PinAuthenticationScreen.
 */
package com.att.cso.fn.MKapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.PinAuthenticationScreen;
import com.att.fn.halosdk.sdk.HaloSDK;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED") || intent.getAction().equalsIgnoreCase("android.intent.action.REBOOT"))) {
            long currentTime = KeyPrefStore.getLong2(context, "current_time");
            //Condition to check if user has a session
            if (HaloSDK.getInstance().doesSessionExist(currentTime) && !KeyPrefStore.getString2(context, "current_user").equals("")) {
                // The boot flag is written on every API level, even where the screen below is not
                // launched.
                KeyPrefStore.putBoolean(context, "app_boot_state", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Intent intent1 = new Intent(context, PinAuthenticationScreen.class);
                    // A receiver has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
                    // start an activity from its context.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent1);
                }
            }
        }
    }
}
