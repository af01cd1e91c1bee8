/*
 * Defines a three-call binder interface for reading an IMSI, getting a response to a string
 * challenge and setting a SIM subscription id, usable in-process or across processes. On the
 * service side, Stub checks the interface token and dispatches each incoming transaction code to
 * the abstract method. On the client side, Proxy writes the token and arguments into a Parcel,
 * calls transact and reads the reply. asInterface chooses between the local object and a Proxy.
 * Both sides must agree on DESCRIPTOR, the transaction codes and the order in which values are
 * written and read.
 */
package com.att.csoiam.mobilekey.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EapService extends IInterface {
  /**
   * Local-side IPC implementation stub class.
   */
  public abstract static class Stub extends Binder implements EapService {
    /**
     * Must be identical on caller and service, because it is written as the interface token,
     * checked by enforceInterface and returned for INTERFACE_TRANSACTION.
     */
    private static final String DESCRIPTOR = "com.att.csoiam.mobilekey.lib.EapService";

    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // Registering this object makes queryLocalInterface on this binder return the object itself,
      // so asInterface can skip the proxy when both ends share a process.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.att.csoiam.mobilekey.lib.EapService interface,
     * generating a proxy if needed.
     */
    public static EapService asInterface(IBinder obj) {
      // A null binder gives a null interface rather than a Proxy around null.
      if ((obj == null)) {
        return null;
      }
      // Non-null only when the binder lives in this process and was attached with the same
      // descriptor; calls then run directly with no parceling.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof EapService))) {
        return ((EapService)iin);
      }
      // Any other binder is wrapped in a Proxy, so each method call becomes a transact.
      return new EapService.Stub.Proxy(obj);
    }

    @Override public IBinder asBinder() {
      return this;
    }

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION. Proxy and onTransact must use the same
     * numbers, so renumbering breaks calls between builds that disagree.
     */
    static final int TRANSACTION_loadImsi = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_loadChallengeResponse = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_setSIMSubscriptionId = (IBinder.FIRST_CALL_TRANSACTION + 2);

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        // INTERFACE_TRANSACTION is the framework's descriptor query, so it is answered without an
        // interface token check.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_loadImsi: {
          // Reads the token written by writeInterfaceToken and throws SecurityException on a
          // mismatch before any argument is read.
          data.enforceInterface(DESCRIPTOR);
          String imsi = this.loadImsi();
          // The status must come before the value because Proxy calls readException before
          // readString.
          reply.writeNoException();
          reply.writeString(imsi);
          return true;
        }
        case TRANSACTION_loadChallengeResponse: {
          data.enforceInterface(DESCRIPTOR);
          String simInfo;
          // A single string follows the token, matching the Proxy's writeString.
          simInfo = data.readString();
          String md5Challenge = this.loadChallengeResponse(simInfo);
          reply.writeNoException();
          reply.writeString(md5Challenge);
          return true;
        }
        case TRANSACTION_setSIMSubscriptionId: {
          data.enforceInterface(DESCRIPTOR);
          // Matches the Proxy's writeInt. The reply carries only the no-exception status.
          int subscriptionId = data.readInt();
          this.setSIMSubscriptionId(subscriptionId);
          reply.writeNoException();
          return  true;
        }
      }
      // Codes not handled here go to the Binder base class.
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements EapService {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override public String loadImsi() throws RemoteException {
        // Parcels come from a shared pool and are recycled in finally even when transact or
        // readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 makes this a two-way call, so the calling thread blocks until the reply
          // arrives.
          mRemote.transact(Stub.TRANSACTION_loadImsi, _data, _reply, 0);
          // Rethrows any exception the service recorded in the reply. On success, the Stub has
          // written no-exception first.
          _reply.readException();
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override public String loadChallengeResponse(String sim_info) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The argument goes after the token, in the order the Stub reads it.
          _data.writeString(sim_info);
          mRemote.transact(Stub.TRANSACTION_loadChallengeResponse, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override public void setSIMSubscriptionId(int subscriptionId) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(subscriptionId);
          mRemote.transact(Stub.TRANSACTION_setSIMSubscriptionId, _data, _reply, 0);
          // No value comes back, but readException is still needed so that failures on the service
          // side reach the caller.
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }

  public String loadImsi() throws RemoteException;
  public String loadChallengeResponse(String sim_info) throws RemoteException;
  public void setSIMSubscriptionId(int subscriptionId) throws RemoteException;
}
