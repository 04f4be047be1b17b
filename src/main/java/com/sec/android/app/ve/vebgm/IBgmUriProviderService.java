/*
 * Defines a cross-process interface of three calls, each returning a list of strings. The caller's
 * proxy writes the interface token and any arguments into a parcel. Stub.onTransact checks the
 * token, reads the arguments in the same order and calls the subclass's implementation. It then
 * writes a no-exception marker followed by the result list. Transaction codes 1 to 3 follow
 * declaration order and must match on both sides of the call.
 */
package com.sec.android.app.ve.vebgm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface that BgmUriProviderService serves to other apps. Each method maps to a fixed
 * transaction code, in the order declared here.
 */
public interface IBgmUriProviderService extends IInterface {
    List arrangeBgmUri(String receiverAppPkg, String pkgId) throws RemoteException;

    List getBgmDownloadedNames() throws RemoteException;

    List getCategories() throws RemoteException;

    /**
     * Service-side base class: onTransact turns incoming parcels into the three calls and writes
     * each result as a string list.
     */
    abstract class Stub extends Binder implements IBgmUriProviderService {
        /**
         * Must equal the token the caller writes; enforceInterface rejects a parcel that carries
         * any other.
         */
        private static final String DESCRIPTOR = "com.sec.android.app.ve.vebgm.IBgmUriProviderService";
        static final int TRANSACTION_arrangeBgmUri = 1;
        static final int TRANSACTION_getBgmDownloadedNames = 2;
        static final int TRANSACTION_getCategories = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            List result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_arrangeBgmUri:
                    data.enforceInterface(DESCRIPTOR);
                    String receiverAppPkg = data.readString();
                    // The caller must write the receiver package first and the package id second;
                    // reading them in another order would swap the two arguments.
                    result = arrangeBgmUri(receiverAppPkg, data.readString());
                    break;
                case TRANSACTION_getBgmDownloadedNames:
                    data.enforceInterface(DESCRIPTOR);
                    result = getBgmDownloadedNames();
                    break;
                case TRANSACTION_getCategories:
                    data.enforceInterface(DESCRIPTOR);
                    result = getCategories();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // The marker goes before the list so the caller's readException finds no error and
            // then reads the result.
            reply.writeNoException();
            reply.writeStringList(result);
            return true;
        }
    }
}
