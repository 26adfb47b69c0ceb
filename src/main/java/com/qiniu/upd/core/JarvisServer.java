/*
 * Defines a command channel on which a caller sends an action with a map of extras and gets a
 * string reply, and on which it can register a JarvisClient for callbacks. JarvisServerStub is the
 * receiving side: onTransact unmarshals each call and dispatches to the abstract sendCMD or
 * registerClient. asInterface gives callers either the local stub or a JarvisServerProxy, which
 * marshals the arguments, blocks on transact and reads the reply. registerClient sends the client
 * as a strong binder, and the stub turns it back into a JarvisClient through
 * JarvisClientStub.asInterface, so the server can later call onNotify on it.
 */
package com.qiniu.upd.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

// 提供 sendCMD 方法，并可注册 JarvisClient 以便回调
public interface JarvisServer extends IInterface {
    String sendCMD(String action, Map extra) throws RemoteException;

    boolean registerClient(JarvisClient client) throws RemoteException;

    abstract class JarvisServerStub extends Binder implements JarvisServer {
        public JarvisServerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static JarvisServer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof JarvisServer) {
                return (JarvisServer) iin;
            }
            return new JarvisServer.JarvisServerStub.JarvisServerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerClient:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result;
                    // The incoming strong binder is wrapped as a JarvisClient, or becomes null
                    // when the caller sent none; the boolean result travels as 1 or 0.
                    _result = this.registerClient(JarvisClient.JarvisClientStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_sendCMD:
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.util.Map _arg1;
                    // The map is rebuilt with this class's loader so that Parcelable or
                    // Serializable values of app classes can be resolved.
                    ClassLoader cl = (ClassLoader) this.getClass().getClassLoader();
                    _arg1 = data.readHashMap(cl);
                    java.lang.String _result2;
                    _result2 = this.sendCMD(_arg0, _arg1);
                    reply.writeNoException();
                    // A null reply string is written as is and read back as null by the proxy.
                    reply.writeString(_result2);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class JarvisServerProxy implements JarvisServer {
            public static JarvisServer defaultImpl;
            public IBinder remote;

            public JarvisServerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public String sendCMD(String action, Map extra) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    // Any map value that Parcel cannot write throws a RuntimeException here, on
                    // the caller's side, before anything is sent.
                    data.writeMap(extra);
                    boolean status = remote.transact(TRANSACTION_sendCMD, data, reply, 0);
                    // Uses the static default only when the remote side did not handle the code;
                    // otherwise readException rethrows any exception the remote reported.
                    if (!status && JarvisServerStub.getDefaultImpl() != null) {
                        return JarvisServerStub.getDefaultImpl().sendCMD(action, extra);
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean registerClient(JarvisClient client) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null client is sent as a null binder, which the stub's asInterface maps
                    // back to null.
                    data.writeStrongBinder((((client != null)) ? (client.asBinder()) : (null)));
                    boolean status = remote.transact(TRANSACTION_registerClient, data, reply, 0);
                    if (!status && JarvisServerStub.getDefaultImpl() != null) {
                        return JarvisServerStub.getDefaultImpl().registerClient(client);
                    }
                    reply.readException();
                    // Decodes the 1 or 0 the stub wrote for the boolean result.
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            public IBinder asBinder() {
                return remote;
            }
        }

        public static JarvisServer getDefaultImpl() {
            return JarvisServer.JarvisServerStub.JarvisServerProxy.defaultImpl;
        }

        private static final String DESCRIPTOR = "com.qiniu.upd.core.JarvisServer";
        /**
         * Proxy and stub must agree on these codes: registerClient is the first call code and
         * sendCMD the one after it.
         */
        public static final int TRANSACTION_registerClient = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_sendCMD = IBinder.FIRST_CALL_TRANSACTION + 1;
    }
}
