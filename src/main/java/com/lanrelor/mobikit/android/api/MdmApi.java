/*
 * Binder client for a service identified by the fully qualified MdmApi descriptor string.
 * Stub.asInterface turns an IBinder into an MdmApi: the local object when one is registered in
 * this process, otherwise a Proxy2. The proxy packs each call into a Parcel, sends it with a fixed
 * transaction code and unpacks the reply. Client and service must agree on the descriptor, the
 * codes 1 to 9 and the argument order, because nothing in the parcel names the method.
 */
package com.lanrelor.mobikit.android.api;

import android.os.Parcel;
import android.os.RemoteException;

public interface MdmApi extends android.os.IInterface {

    int checkPermission(String token) throws RemoteException;

    MdmStatus getStatus(String packageName) throws RemoteException;

    void enableApp(String packageName) throws RemoteException;

    void disableApp(String packageName) throws RemoteException;

    void lockDevice(String packageName) throws RemoteException;

    void removeProfile(String packageName) throws RemoteException;

    String getProfile(String packageName) throws RemoteException;

    String getVersion(String packageName) throws RemoteException;

    String sendCommand(String command, String args) throws RemoteException;

    /**
     * Abstract and extending Binder, so a concrete subclass can be the local object that
     * asInterface returns.
     */
    abstract class Stub extends android.os.Binder implements com.lanrelor.mobikit.android.api.MdmApi {

        /**
         * A null binder gives null rather than an exception.
         */
        public static MdmApi asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Yields an object only if one was attached under this exact descriptor in this
            // process; the instanceof test rejects any other type registered under it.
            android.os.IInterface biner = binder.queryLocalInterface("com.lanrelor.mobikit.android.api.MdmApi");
            if (biner != null && (biner instanceof MdmApi)) {
                return (MdmApi) biner;
            }
            // A new proxy is made per call, and every proxy made from the same binder sends
            // through it.
            return new Proxy2(binder);
        }

        /**
         * Transaction codes: checkPermission 1, getStatus 2, getProfile 3, getVersion 4, enableApp
         * 5, lockDevice 6, disableApp 7, removeProfile 8, sendCommand 9; the order the methods are
         * written in does not matter.
         */
        private static class Proxy2 implements MdmApi {
            private android.os.IBinder remote;

            Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void removeProfile(String packageName) throws RemoteException {
                // Parcels come from a pool, and the finally block recycles both even when transact
                // or readException throws.
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    // The descriptor token must come first so the service can check it before
                    // reading arguments.
                    data.writeInterfaceToken("com.lanrelor.mobikit.android.api.MdmApi");
                    data.writeString(packageName);
                    // Flags 0 make a two-way call, so the calling thread blocks until the service
                    // replies.
                    this.remote.transact(8, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply; it must run before
                    // a result is read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void lockDevice(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrelor.mobikit.android.api.MdmApi");
                    data.writeString(packageName);
                    // Same shape as removeProfile under code 6; nothing follows the exception
                    // header.
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getProfile(String packageName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrelor.mobikit.android.api.MdmApi");
                    data.writeString(packageName);
                    // Code 3; a string follows the exception header and is returned as read, null
                    // included.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void enableApp(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrelor.mobikit.android.api.MdmApi");
                    data.writeString(packageName);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disableApp(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrelor.mobikit.android.api.MdmApi");
                    data.writeString(packageName);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public MdmStatus getStatus(String packageName) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrelor.mobikit.android.api.MdmApi");
                    data.writeString(packageName);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The service writes an int flag first: 0 gives null, and any other value
                    // means the MdmStatus fields follow in writeToParcel order.
                    return reply.readInt() != 0 ? MdmStatus.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVersion(String packageName) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrelor.mobikit.android.api.MdmApi");
                    data.writeString(packageName);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int checkPermission(String token) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrelor.mobikit.android.api.MdmApi");
                    data.writeString(token);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    // The int result is returned unchanged.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String sendCommand(String command, String args) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrelor.mobikit.android.api.MdmApi");
                    // Command is written before args, and the service must read them in that
                    // order.
                    data.writeString(command);
                    data.writeString(args);
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
