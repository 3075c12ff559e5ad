/*
 * Defines a Binder callback contract through which a peer sends one-way notifications about a
 * session and about single activities named by string ids. The sending side wraps an IBinder with
 * Stub.asInterface and gets either the local object itself or a Proxy. The Proxy writes the
 * interface token and the arguments into a Parcel and sends it with FLAG_ONEWAY, so the sender
 * never waits for a reply. On the receiving side, Stub.onTransact checks the token, reads the
 * arguments back in the order they were written, and calls the matching abstract method. The
 * transaction codes and the argument order are the wire contract, so both halves must stay in
 * step.
 */
package com.briretix.protocol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIslandClient extends IInterface {
    /**
     * Written as the first item of every call and checked on receipt. It is also the key under
     * which a Stub registers itself, so a mismatch on one side makes enforceInterface reject every
     * call.
     */
    String DESCRIPTOR = "com.briretix.protocol.IIslandClient";

    /**
     * Receivers subclass this and implement the twelve callbacks; the Binder runtime delivers
     * incoming transactions to onTransact, which unpacks them into those calls.
     */
    abstract class Stub extends Binder implements IIslandClient {
        public Stub() {
            // Registering here makes queryLocalInterface(DESCRIPTOR) return this object when
            // caller and receiver share a process, which lets asInterface skip parceling
            // altogether.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself cast directly when the binder is
         * local, and otherwise a new Proxy that sends each call as a transaction.
         */
        public static IIslandClient asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IIslandClient) return (IIslandClient) iin;
            return new Proxy(obj);
        }

        /**
         * A local Stub is its own binder, so passing it through a Parcel hands the receiver a
         * handle back to this object.
         */
        @Override public IBinder asBinder() { return this; }

        /**
         * Codes run in sequence from FIRST_CALL_TRANSACTION in declaration order; onSeek, for
         * example, is FIRST_CALL_TRANSACTION + 11. Inserting or reordering an entry shifts every
         * later code, and a peer built with a different order would then dispatch to the wrong
         * method.
         */
        static final int TRANSACTION_onSessionReady = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSessionLost = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onAction = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onExpanded = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onCollapsed = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onDismissedByUser = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onPromoted = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onDemoted = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onExpired = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onEndedBySystem = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onReply = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onSeek = IBinder.FIRST_CALL_TRANSACTION + 11;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            final String descriptor = DESCRIPTOR;
            // The token is checked only for user-defined codes. System codes such as
            // INTERFACE_TRANSACTION arrive without a token and must not fail this check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            // Answers a query for the interface name by writing the descriptor into the reply.
            // This is the only path here that writes to reply.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_onSessionReady: {
                    // Arrives as a raw binder and is wrapped through IIslandSession's own
                    // asInterface. If the sender wrote a null interface, the value passed to
                    // onSessionReady is null.
                    IIslandSession _arg0 = IIslandSession.Stub.asInterface(data.readStrongBinder());
                    // The binder is read before the int because Proxy.onSessionReady writes them
                    // in that order; reading them the other way round would misread the parcel.
                    int _arg1 = data.readInt();
                    onSessionReady(_arg0, _arg1);
                    // Returning true reports the code as handled. Nothing goes into reply, because
                    // the proxy sends every call one-way with no reply parcel.
                    return true;
                }
                case TRANSACTION_onSessionLost: {
                    onSessionLost();
                    return true;
                }
                case TRANSACTION_onAction: {
                    // Two strings in a row: the activity id, then the action id. A null written by
                    // the sender comes back as null, so implementations should expect null ids.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    onAction(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onExpanded: {
                    String _arg0 = data.readString();
                    // The seven timestamp callbacks from here through onEndedBySystem share one
                    // layout, a string followed by a long. Only the code tells them apart.
                    long _arg1 = data.readLong();
                    onExpanded(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onCollapsed: {
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    onCollapsed(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onDismissedByUser: {
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    onDismissedByUser(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onPromoted: {
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    onPromoted(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onDemoted: {
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    onDemoted(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onExpired: {
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    onExpired(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onEndedBySystem: {
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    onEndedBySystem(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onReply: {
                    String _arg0 = data.readString();
                    // The second string is the reply text, read in the same position that
                    // Proxy.onReply writes it.
                    String _arg1 = data.readString();
                    onReply(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onSeek: {
                    String _arg0 = data.readString();
                    // Same string-then-long layout as the timestamp calls, but the long is a
                    // position in milliseconds.
                    long _arg1 = data.readLong();
                    onSeek(_arg0, _arg1);
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling, which covers the remaining
                    // system codes and returns false for anything it does not recognise.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending-side implementation that turns each method call into a one-way transaction on
         * the remote binder it wraps.
         */
        private static class Proxy implements IIslandClient {
            private IBinder mRemote;
            Proxy(IBinder remote) { mRemote = remote; }
            /**
             * Returns the wrapped remote handle rather than this, so passing the proxy through a
             * Parcel forwards the original binder.
             */
            @Override public IBinder asBinder() { return mRemote; }
            public String getInterfaceDescriptor() { return DESCRIPTOR; }

            @Override
            public void onSessionReady(IIslandSession session, int islandProtocolVersion) throws RemoteException {
                // The parcel comes from the shared pool. The finally block returns it even when
                // transact throws, so a failed send does not leak it.
                Parcel _data = Parcel.obtain();
                try {
                    // The token must come first because the receiver's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(session);
                    _data.writeInt(islandProtocolVersion);
                    // With FLAG_ONEWAY, transact returns without waiting for the receiver to run
                    // and with a null reply. Exceptions thrown inside the receiver's callback
                    // never reach this caller. transact can still throw RemoteException, for
                    // example when the receiving process has died.
                    mRemote.transact(TRANSACTION_onSessionReady, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSessionLost() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Carries only the token, so the receiver reads nothing after
                    // enforceInterface.
                    mRemote.transact(TRANSACTION_onSessionLost, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAction(String activityId, String actionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(activityId);
                    _data.writeString(actionId);
                    mRemote.transact(TRANSACTION_onAction, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onExpanded(String activityId, long timestampMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(activityId);
                    // The long follows the string, matching the readLong that onTransact does
                    // after readString for this code.
                    _data.writeLong(timestampMs);
                    mRemote.transact(TRANSACTION_onExpanded, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCollapsed(String activityId, long timestampMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(activityId);
                    _data.writeLong(timestampMs);
                    mRemote.transact(TRANSACTION_onCollapsed, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDismissedByUser(String activityId, long timestampMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(activityId);
                    _data.writeLong(timestampMs);
                    mRemote.transact(TRANSACTION_onDismissedByUser, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPromoted(String activityId, long timestampMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(activityId);
                    _data.writeLong(timestampMs);
                    mRemote.transact(TRANSACTION_onPromoted, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDemoted(String activityId, long timestampMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(activityId);
                    _data.writeLong(timestampMs);
                    mRemote.transact(TRANSACTION_onDemoted, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onExpired(String activityId, long timestampMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(activityId);
                    _data.writeLong(timestampMs);
                    mRemote.transact(TRANSACTION_onExpired, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEndedBySystem(String activityId, long timestampMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(activityId);
                    _data.writeLong(timestampMs);
                    mRemote.transact(TRANSACTION_onEndedBySystem, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onReply(String activityId, String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(activityId);
                    // The text may be null; readString on the receiving side returns it unchanged.
                    _data.writeString(text);
                    mRemote.transact(TRANSACTION_onReply, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSeek(String activityId, long positionMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(activityId);
                    // The position is written where the timestamp calls put their timestamp, so
                    // only TRANSACTION_onSeek tells the receiver this long is a position.
                    _data.writeLong(positionMs);
                    mRemote.transact(TRANSACTION_onSeek, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Every method below reaches a remote receiver as a one-way call. Receivers process calls from
     * a single proxy in the order they were sent, but the caller gets no result and no sign that
     * the receiver succeeded.
     */
    void onSessionReady(IIslandSession session, int islandProtocolVersion) throws RemoteException;
    void onSessionLost() throws RemoteException;
    void onAction(String activityId, String actionId) throws RemoteException;
    void onExpanded(String activityId, long timestampMs) throws RemoteException;
    void onCollapsed(String activityId, long timestampMs) throws RemoteException;
    void onDismissedByUser(String activityId, long timestampMs) throws RemoteException;
    void onPromoted(String activityId, long timestampMs) throws RemoteException;
    void onDemoted(String activityId, long timestampMs) throws RemoteException;
    void onExpired(String activityId, long timestampMs) throws RemoteException;
    void onEndedBySystem(String activityId, long timestampMs) throws RemoteException;
    void onReply(String activityId, String text) throws RemoteException;
    void onSeek(String activityId, long positionMs) throws RemoteException;

    /**
     * No-op implementation whose methods all return at once. Its asBinder returns null, so it has
     * no binder of its own to send through a Parcel.
     */
    class Default implements IIslandClient {
        @Override public void onSessionReady(IIslandSession session, int islandProtocolVersion) throws RemoteException {}
        @Override public void onSessionLost() throws RemoteException {}
        @Override public void onAction(String activityId, String actionId) throws RemoteException {}
        @Override public void onExpanded(String activityId, long timestampMs) throws RemoteException {}
        @Override public void onCollapsed(String activityId, long timestampMs) throws RemoteException {}
        @Override public void onDismissedByUser(String activityId, long timestampMs) throws RemoteException {}
        @Override public void onPromoted(String activityId, long timestampMs) throws RemoteException {}
        @Override public void onDemoted(String activityId, long timestampMs) throws RemoteException {}
        @Override public void onExpired(String activityId, long timestampMs) throws RemoteException {}
        @Override public void onEndedBySystem(String activityId, long timestampMs) throws RemoteException {}
        @Override public void onReply(String activityId, String text) throws RemoteException {}
        @Override public void onSeek(String activityId, long positionMs) throws RemoteException {}
        @Override public IBinder asBinder() { return null; }
    }
}
