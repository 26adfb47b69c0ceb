/*
 * Defines a callback contract, onNotify with an action string and a JSON string, plus the Binder
 * plumbing that carries it between processes. A receiver subclasses JarvisClientStub and
 * implements onNotify. A sender wraps the receiver's IBinder with asInterface, which returns the
 * stub itself in the same process or a JarvisClientProxy otherwise. The proxy writes the token and
 * both strings into a Parcel, and onTransact reads them back in the same order, so the two sides
 * must change together. A process-wide default implementation can serve calls the remote side does
 * not handle.
 */
package com.qiniu.upd.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface JarvisClient extends IInterface {

    void onNotify(String action, String json) throws RemoteException;

    abstract class JarvisClientStub extends Binder implements JarvisClient {
        /**
         * The proxy writes this token and enforceInterface checks it, so both ends must use the
         * same string or each call fails with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.qiniu.upd.core.JarvisClient";
        /**
         * The proxy sends this code and onTransact matches it to dispatch to onNotify.
         */
        public static final int TRANSACTION_onNotify = IBinder.FIRST_CALL_TRANSACTION;

        public JarvisClientStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static JarvisClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the stub itself, so calls skip parceling; a null
            // result leads to a proxy instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof JarvisClient) {
                return (JarvisClient) iin;
            }
            return new JarvisClient.JarvisClientStub.JarvisClientProxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onNotify:
                    // Rejects a parcel whose token is not DESCRIPTOR before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Arguments are read in the order the proxy wrote them: action first, then
                    // json.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onNotify(_arg0, _arg1);
                    // Writes an empty exception header so the proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class JarvisClientProxy implements JarvisClient {
            public static JarvisClient defaultImpl;
            public IBinder remote;

            public JarvisClientProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onNotify(String action, String json) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    data.writeString(json);
                    boolean status = remote.transact(TRANSACTION_onNotify, data, reply, 0);
                    // transact returns false when the remote did not handle the code; only then,
                    // and only if a default was registered, the call is served locally.
                    if (!status && JarvisClientStub.getDefaultImpl() != null) {
                        JarvisClientStub.getDefaultImpl().onNotify(action, json);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        public static JarvisClient getDefaultImpl() {
            return JarvisClientProxy.defaultImpl;
        }

        /**
         * Can be set once: any call after a successful set throws, and a null argument on the
         * first call is ignored and returns false.
         */
        public static boolean setDefaultImpl(JarvisClient defaultImpl) {
            if (JarvisClientProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (defaultImpl != null) {
                JarvisClientProxy.defaultImpl = defaultImpl;
                return true;
            }
            return false;
        }
    }
}
