/*
 * Defines the Binder contract through which a client drives its session with the island host:
 * bind, start or replace an activity, end one or all, and list its own. Unlike IIslandClient's
 * one-way calls, each call here waits for the reply: the Proxy reads the exception status and then
 * the result. The transaction codes and the argument order are the wire contract.
 */
package com.briretix.protocol;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

public interface IIslandSession extends IInterface {
    /**
     * Each Proxy call writes this string first, and onTransact checks it with enforceInterface,
     * which throws SecurityException on a mismatch. Both sides must carry the same string.
     */
    String DESCRIPTOR = "com.briretix.protocol.IIslandSession";

    /**
     * The host side: a host subclasses this and implements the five methods. attachInterface lets
     * queryLocalInterface return this object in the same process, so asInterface hands back the
     * object itself and skips the Proxy.
     */
    abstract class Stub extends Binder implements IIslandSession {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder, the local object itself, or a Proxy for a remote one. */
        public static IIslandSession asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IIslandSession) return (IIslandSession) iin;
            return new Proxy(obj);
        }

        @Override public IBinder asBinder() { return this; }

        /**
         * Codes number the methods in order from FIRST_CALL_TRANSACTION, which is 1, so bind is 1
         * and listMine is 5. Inserting or reordering a method shifts every later code, and a peer
         * built against the old numbers then dispatches to the wrong method.
         */
        static final int TRANSACTION_bind = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_end = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_endAll = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_listMine = IBinder.FIRST_CALL_TRANSACTION + 4;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            final String descriptor = DESCRIPTOR;
            // Only the app call range carries an interface token. System codes such as
            // INTERFACE_TRANSACTION arrive without one, so checking them would fail.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_bind: {
                    // The boolean travels as an int, 1 or 0, and the Proxy turns it back with !=
                    // 0.
                    boolean _result = bind();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_start: {
                    // readTypedObject first reads the presence marker that writeTypedObject wrote,
                    // so a null Bundle from the Proxy arrives here as null.
                    Bundle _arg0 = data.readTypedObject(Bundle.CREATOR);
                    int _result = start(_arg0);
                    // The no-exception header must come before the result, because the Proxy's
                    // readException consumes it before reading the int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_end: {
                    String _arg0 = data.readString();
                    // The outro may be null; readTypedObject gives it back as null.
                    Bundle _arg1 = data.readTypedObject(Bundle.CREATOR);
                    int _result = end(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_endAll: {
                    // endAll replies with the header alone, and its Proxy reads nothing after
                    // readException.
                    endAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_listMine: {
                    List<String> _result = listMine();
                    reply.writeNoException();
                    // writeStringList writes a length of -1 for a null list, which
                    // createStringArrayList on the Proxy side turns back into null.
                    reply.writeStringList(_result);
                    return true;
                }
                default:
                    // Codes not handled here go to Binder.onTransact, which returns false for
                    // codes it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Sends each call as a transaction and waits for its reply. */
        private static class Proxy implements IIslandSession {
            /**
             * The remote binder that every call below transacts on; asBinder hands it out in place
             * of the proxy itself.
             */
            private IBinder mRemote;
            Proxy(IBinder remote) { mRemote = remote; }
            @Override public IBinder asBinder() { return mRemote; }

            @Override
            public boolean bind() throws RemoteException {
                // Both parcels come from the shared pool, and the finally block returns them even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a two-way call: transact blocks until the host's onTransact
                    // returns. A dead host surfaces as a RemoteException.
                    mRemote.transact(TRANSACTION_bind, _data, _reply, 0);
                    // If the host's method threw an exception that a Parcel can carry,
                    // readException rethrows it here. Otherwise it returns, and the result follows
                    // in the reply.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int start(Bundle activity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // flags 0 marks this as an argument, not a return value; the presence marker
                    // lets a null activity cross.
                    _data.writeTypedObject(activity, 0);
                    mRemote.transact(TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int end(String activityId, Bundle outro) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The id is written before the outro, which is the order onTransact reads them
                    // in.
                    _data.writeString(activityId);
                    _data.writeTypedObject(outro, 0);
                    mRemote.transact(TRANSACTION_end, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void endAll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_endAll, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> listMine() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_listMine, _data, _reply, 0);
                    _reply.readException();
                    // Callers of listMine must handle null, which comes back when the host
                    // returned a null list.
                    return _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * A refused bind leaves IslandClient in REJECTED, as IslandClientTest checks.
     */
    boolean bind() throws RemoteException;
    /**
     * The int is a host result code, which IslandClient hands on as an IslandResult such as OK or
     * QUOTA_EXCEEDED.
     */
    int start(Bundle activity) throws RemoteException;
    int end(String activityId, Bundle outro) throws RemoteException;
    void endAll() throws RemoteException;
    List<String> listMine() throws RemoteException;
}
