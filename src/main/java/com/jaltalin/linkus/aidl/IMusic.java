/*
 * Defines the Binder interface for playback control: set an index, pause, query the playing state,
 * and add or remove ICallback listeners. MusicProxy writes each call into a Parcel under a method
 * code. MusicStub.onTransact reads the arguments back in the same order and calls the local
 * implementation. Results and exceptions travel back through the reply parcel. Callbacks cross as
 * strong binders and are rebuilt on the receiving side with ICallback.CallbackStub.asInterface.
 */
package com.jaltalin.linkus.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMusic extends IInterface {
    void addCallback(ICallback iCallback) throws RemoteException;

    void pause() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void setIndex(int index) throws RemoteException;

    void removeCallback(ICallback iCallback) throws RemoteException;


    public static abstract class MusicStub extends Binder implements IMusic {
        private static final String DESCRIPTOR = "com.jaltalin.linkus.aidl.IMusic";

        /**
         * These codes are not in declaration order (setIndex 0, pause 1, removeCallback 2,
         * addCallback 3, isPlaying 4). Proxy and stub only need to agree, so reordering them
         * changes which method a remote client actually reaches.
         */
        static final int TRANSACTION_setIndex = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isPlaying = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_addCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_removeCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public MusicStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process returns the stub directly. Any
         * other binder is wrapped in a new MusicProxy on each call.
         */
        public static IMusic asInterface(IBinder iBinder) {
            if ((iBinder == null)) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMusic))) {
                return ((IMusic) iin);
            }
            return new MusicProxy(iBinder);
        }


        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // This answers the descriptor query with the interface name, so a client can check
                // which interface the binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setIndex: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int is read in the same position where the proxy wrote it after the
                    // interface token.
                    this.setIndex(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPlaying:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isplaying = this.isPlaying();
                    reply.writeNoException();
                    // The boolean is sent as 1 or 0. The proxy reads it back as nonzero for true,
                    // after readException has confirmed that no error was written first.
                    reply.writeInt(((isplaying) ? (1) : (0)));
                    return true;
                case TRANSACTION_removeCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // A remote caller's callback arrives as a proxy, while a caller in the same
                    // process gets its own stub back. A null binder becomes a null callback.
                    this.removeCallback(ICallback.CallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.addCallback(ICallback.CallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Unknown codes go to Binder's default handling, which returns false. On the proxy
                // side, that false result is what triggers the sDefaultImpl fallback.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class MusicProxy implements IMusic {
            private IBinder remote;

            MusicProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }


            @Override
            public void setIndex(int index) throws RemoteException {

                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The argument must be written after the token and before transact, matching
                    // the read order in onTransact.
                    data.writeInt(index);
                    boolean status = remote.transact(TRANSACTION_setIndex, data, reply, 0);
                    // The fallback receives the original argument, not the parcel, and the method
                    // returns before readException is called.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().setIndex(index);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public void pause() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = remote.transact(TRANSACTION_pause, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().pause();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public boolean isPlaying() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = remote.transact(TRANSACTION_isPlaying, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        // With no fallback set, a false result from transact still goes on to
                        // readException and readInt on the reply.
                        return getDefaultImpl().isPlaying();
                    }
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public void addCallback(ICallback callback) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than causing an exception
                    // here.
                    data.writeStrongBinder((callback != null) ? (callback.asBinder()) : (null));
                    boolean status = remote.transact(TRANSACTION_addCallback, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().addCallback(callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public void removeCallback(ICallback callback) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((callback != null) ? (callback.asBinder()) : (null));
                    boolean status = remote.transact(TRANSACTION_removeCallback, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().removeCallback(callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * This is null unless assigned, and it is shared by every MusicProxy through
             * getDefaultImpl.
             */
            public static IMusic sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IMusic getDefaultImpl() {
            return MusicProxy.sDefaultImpl;
        }
    }

}
