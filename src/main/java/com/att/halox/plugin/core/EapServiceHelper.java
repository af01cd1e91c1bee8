/*
 * Binds the EapService, hands it to one EapServiceListener once connected and keeps it for reuse
 * through getEapService. bindEapService sets the listener before binding, because onConnect
 * ignores a connection when no listener is present. disconnect unbinds only while bindStatus is
 * set, then clears it, so repeated calls only log.
 */
package com.att.halox.plugin.core;

import android.content.Context;
import android.util.Log;

import com.att.csoiam.mobilekey.lib.EapService;

public class EapServiceHelper extends RemoteBase {

    private EapServiceListener eapServiceListener;
    private EapService service;

    public EapServiceHelper(Context context) {
        mContext = context;
        myServiceConnection = new MyServiceConnection();
    }

    public void bindEapService(EapServiceListener listener) {
        eapServiceListener = listener;
        bindService();
    }

    @Override
    public void disconnect() {
        try {
            if (bindStatus) {
                mContext.unbindService(myServiceConnection);
                bindStatus = false;
            } else {
                Log.e(getClass().getSimpleName(), "bindStatus is :" + bindStatus + ",ignore unbindService API call!");
            }
        } catch (Exception ex) {
            // unbind failures are ignored
        }
    }

    public EapService getEapService() {
        return service;
    }

    @Override
    public void onConnect(EapService eapService) {
        if (eapServiceListener == null) {
            Log.e(getClass().getSimpleName(), "imsiListener is null in EapServiceHelper");
            return;
        }

        if (eapService == null) {
            Log.e(getClass().getSimpleName(), "eapService is null in EapServiceHelper");
            return;
        }
        // Kept so EapAkaFirstResponse can reuse the bound service for a later challenge without
        // binding again.
        service = eapService;

        eapServiceListener.onEapServiceBound(service);
    }
}
