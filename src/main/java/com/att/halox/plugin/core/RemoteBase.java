/*
 * Binds to an external service through an intent naming an action and a package, with
 * BIND_AUTO_CREATE. When the system connects, it turns the binder into an EapService and hands it
 * to the subclass's onConnect. Subclasses must set mContext and myServiceConnection before calling
 * bindService. Disconnection callbacks do nothing.
 */
package com.att.halox.plugin.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.att.csoiam.mobilekey.lib.EapService;

public abstract class RemoteBase {
    protected Context mContext;
    protected MyServiceConnection myServiceConnection;
    /**
     * Holds bindService's return value, meaning the bind was accepted. The service itself arrives
     * later through onServiceConnected.
     */
    protected boolean bindStatus;

    public abstract void onConnect(EapService eapService);

    public abstract void disconnect();

    protected void bindService() {
        Intent intent = new Intent();
        intent.setAction("com.att.csoiam.eap.service");
        intent.setPackage("com.att.csoiam.mobilekey");
        this.bindStatus = this.mContext.bindService(intent, this.myServiceConnection, this.mContext.BIND_AUTO_CREATE);
    }

    /**
     * An inner class, so its callback reaches the enclosing instance's onConnect.
     */
    class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            EapService eapService = null;
            eapService = EapService.Stub.asInterface(service);
            onConnect(eapService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    }

}
