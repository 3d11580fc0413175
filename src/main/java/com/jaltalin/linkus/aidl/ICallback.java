/*
 * Defines a one-method Binder callback and both of its ends. CallbackStub receives a transaction
 * and calls onCallback on the local implementation. CallbackProxy writes the call into a Parcel
 * and sends it through a remote IBinder. asInterface chooses between them, and both ends must
 * share DESCRIPTOR and the transaction code for a call to be accepted.
 */
package com.jaltalin.linkus.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallback extends IInterface {
    void onCallback() throws RemoteException;

    public static abstract class CallbackStub extends Binder implements ICallback {
        private static final String DESCRIPTOR = "com.jaltalin.linkus.aidl.ICallback";

        /**
         * This is the only method code. The proxy sends it and onTransact matches on it, so
         * changing it on one side only sends calls to the default branch.
         */
        static final int TRANSACTION_onCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public static ICallback asInterface(IBinder iBinder) {
            if ((iBinder == null)) {
                return null;
            }
            // This finds the object that the stub constructor registered, so a caller in the same
            // process gets the stub itself and no Parcel is written.
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICallback))) {
                return ((ICallback) iin);
            }
            return new CallbackProxy(iBinder);
        }

        public CallbackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCallback: {
                    // This checks the token that the proxy writes first and rejects a parcel meant
                    // for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    this.onCallback();
                    // Without this marker, readException on the proxy side would not see a clean
                    // reply.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class CallbackProxy implements ICallback {
            private IBinder remote;

            CallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }


            @Override
            public void onCallback() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = remote.transact(TRANSACTION_onCallback, data, reply, 0);
                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if sDefaultImpl was set, does the call go to that fallback instead.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onCallback();
                        return;
                    }
                    reply.readException();
                } finally {
                    // The parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * This stays null unless something assigns it, and it is read through getDefaultImpl.
             */
            public static ICallback sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICallback getDefaultImpl() {
            return CallbackProxy.sDefaultImpl;
        }
    }

}
