/*
 * Pairs a receiver with an IntentFilter built from a list of actions and a priority, so both can
 * be handed over together for registration.
 */
package com.dorrira.MyDroidLib.broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import java.util.List;

/**
 * 广播组件模块
 */
public class BroadcastReceiverModule {
    private BroadcastReceiver br;
    private IntentFilter intentFilter;

    public BroadcastReceiverModule(BaseBroadCastRcv br, List<String> actions, int priority) {
        this.br = br;
        intentFilter = new IntentFilter();
        // Zero is IntentFilter's default priority, so the priority is set only when it differs.
        if (priority != 0) {
            intentFilter.setPriority(priority);
        }
        // A null list leaves the filter with no actions.
        if (null != actions) {
            for (String action : actions) {
                intentFilter.addAction(action);
            }
        }
    }

    public BroadcastReceiver getBr() {
        return br;
    }

    public IntentFilter getIntentFilter() {
        return intentFilter;
    }

    public void setBr(BroadcastReceiver br) {
        this.br = br;
    }

    public void setIntentFilter(IntentFilter intentFilter) {
        this.intentFilter = intentFilter;
    }
}
