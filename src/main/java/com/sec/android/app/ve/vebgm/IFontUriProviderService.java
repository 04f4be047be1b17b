/*
 * Defines a Binder IPC contract with three calls: ask for the supported font list for a receiving
 * package, fetch one font by id for that package, and get back a list of strings for downloaded
 * fonts. Stub is the receiving side: onTransact decodes each incoming transaction by its code and
 * calls the matching abstract method. Proxy is the calling side: it writes the arguments into a
 * Parcel in the same order Stub reads them. asInterface chooses between the local object and a
 * Proxy. A single process-wide fallback, set through setDefaultImpl, is used when a transaction is
 * not handled.
 */
package com.sec.android.app.ve.vebgm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IFontUriProviderService extends IInterface {
    void fetchFont(String receiverAppPkg, String fontId) throws RemoteException;

    List getListFontDownloaded() throws RemoteException;

    void requestSupportFontList(String receiverAppPkg) throws RemoteException;

    /**
     * Every method here does nothing or returns null, including asBinder, so this object is not
     * backed by any Binder.
     */
    class Default implements IFontUriProviderService {
        @Override // com.sec.android.app.ve.vebgm.IFontUriProviderService
        public void requestSupportFontList(String receiverAppPkg) {
        }

        @Override // com.sec.android.app.ve.vebgm.IFontUriProviderService
        public void fetchFont(String receiverAppPkg, String fontId) {
        }

        @Override // com.sec.android.app.ve.vebgm.IFontUriProviderService
        public List getListFontDownloaded() {
            return null;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IFontUriProviderService {
        private static final String DESCRIPTOR = "com.sec.android.app.ve.vebgm.IFontUriProviderService";
        /**
         * Proxy and onTransact both use these codes, so both sides must agree on them: request
         * list is 1, fetch is 2, downloaded list is 3.
         */
        static final int TRANSACTION_fetchFont = 2;
        static final int TRANSACTION_getListFontDownloaded = 3;
        static final int TRANSACTION_requestSupportFontList = 1;

        public static IFontUriProviderService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set only once; any later call throws, even with null. A null
         * argument while nothing is set returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(IFontUriProviderService fontUriProviderService) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (fontUriProviderService != null) {
                Proxy.sDefaultImpl = fontUriProviderService;
                return true;
            } else {
                return false;
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. If the binder is in this process and registered under
         * DESCRIPTOR as this type, it is returned directly and calls skip parceling; otherwise it
         * is wrapped in a Proxy.
         */
        public static IFontUriProviderService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IFontUriProviderService)) {
                return new Proxy(iBinder);
            }
            return (IFontUriProviderService) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query, which is answered by
            // writing DESCRIPTOR below.
            if (code != INTERFACE_TRANSACTION) {
                if (code == TRANSACTION_requestSupportFontList) {
                    // enforceInterface throws a SecurityException when the caller's interface
                    // token does not match DESCRIPTOR, so the arguments are read only after that
                    // check.
                    data.enforceInterface(DESCRIPTOR);
                    String receiverAppPkg = data.readString();
                    requestSupportFontList(receiverAppPkg);
                    reply.writeNoException();
                    return true;
                } else if (code == TRANSACTION_fetchFont) {
                    data.enforceInterface(DESCRIPTOR);
                    String receiverAppPkg = data.readString();
                    String fontId = data.readString();
                    fetchFont(receiverAppPkg, fontId);
                    reply.writeNoException();
                    return true;
                } else if (code == TRANSACTION_getListFontDownloaded) {
                    data.enforceInterface(DESCRIPTOR);
                    List listFontDownloaded = getListFontDownloaded();
                    // The no-exception header must come before the list, because Proxy calls
                    // readException before createStringArrayList.
                    reply.writeNoException();
                    reply.writeStringList(listFontDownloaded);
                    return true;
                } else {
                    // Any code not listed above goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        static class Proxy implements IFontUriProviderService {
            /**
             * This field is static, so every Proxy shares the fallback set through
             * Stub.setDefaultImpl.
             */
            public static IFontUriProviderService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.sec.android.app.ve.vebgm.IFontUriProviderService";
            }

            @Override // com.sec.android.app.ve.vebgm.IFontUriProviderService
            public void requestSupportFontList(String receiverAppPkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.sec.android.app.ve.vebgm.IFontUriProviderService");
                    data.writeString(receiverAppPkg);
                    // If transact returns false, the remote did not handle the code, and the call
                    // goes to the fallback when one is set. Otherwise readException rethrows any
                    // exception the service wrote into the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_requestSupportFontList, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().requestSupportFontList(receiverAppPkg);
                        return;
                    }
                    reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including the early fallback return
                    // and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.sec.android.app.ve.vebgm.IFontUriProviderService
            public void fetchFont(String receiverAppPkg, String fontId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.sec.android.app.ve.vebgm.IFontUriProviderService");
                    // The write order, receiverAppPkg then fontId, must match the read order in
                    // onTransact, or the two values arrive swapped.
                    data.writeString(receiverAppPkg);
                    data.writeString(fontId);
                    if (!this.mRemote.transact(Stub.TRANSACTION_fetchFont, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().fetchFont(receiverAppPkg, fontId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.sec.android.app.ve.vebgm.IFontUriProviderService
            public List getListFontDownloaded() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.sec.android.app.ve.vebgm.IFontUriProviderService");
                    if (!this.mRemote.transact(Stub.TRANSACTION_getListFontDownloaded, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getListFontDownloaded();
                    }
                    reply.readException();
                    // If the service wrote a null list, the reply holds the null marker and this
                    // returns null rather than an empty list.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
