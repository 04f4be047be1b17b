package com.sec.android.app.ve.vebgm;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client-side proxy that writes each call into a Parcel and sends it through mRemote; argument
 * order must match the order the stub reads them.
 */
class IFontUriProviderService$Stub$Proxy implements IFontUriProviderService {
    public static IFontUriProviderService sDefaultImpl;
    private IBinder mRemote;

    IFontUriProviderService$Stub$Proxy(IBinder iBinder) {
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
    public void requestSupportFontList(String langCode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.sec.android.app.ve.vebgm.IFontUriProviderService");
            data.writeString(langCode);
            // If transact reports the code as unhandled and a default implementation is
            // registered, that implementation serves the call and no reply is read.
            if (!this.mRemote.transact(1, data, reply, 0) && IFontUriProviderService$Stub.getDefaultImpl() != null) {
                IFontUriProviderService$Stub.getDefaultImpl().requestSupportFontList(langCode);
                return;
            }
            // Rethrows any exception the service wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels are recycled on every path, including the early return.
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.sec.android.app.ve.vebgm.IFontUriProviderService
    public void fetchFont(String fontName, String fontPath) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.sec.android.app.ve.vebgm.IFontUriProviderService");
            data.writeString(fontName);
            data.writeString(fontPath);
            if (!this.mRemote.transact(2, data, reply, 0) && IFontUriProviderService$Stub.getDefaultImpl() != null) {
                IFontUriProviderService$Stub.getDefaultImpl().fetchFont(fontName, fontPath);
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
            if (!this.mRemote.transact(3, data, reply, 0) && IFontUriProviderService$Stub.getDefaultImpl() != null) {
                return IFontUriProviderService$Stub.getDefaultImpl().getListFontDownloaded();
            }
            reply.readException();
            // Must follow readException, because the stub writes the no-exception header before
            // the list.
            return reply.createStringArrayList();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
