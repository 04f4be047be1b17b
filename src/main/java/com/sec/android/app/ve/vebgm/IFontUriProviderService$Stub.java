package com.sec.android.app.ve.vebgm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Service-side base class: a concrete service extends it and implements the three methods, and
 * onTransact turns incoming parcels into those calls.
 */
public abstract class IFontUriProviderService$Stub extends Binder implements IFontUriProviderService {
    private static final String DESCRIPTOR = "com.sec.android.app.ve.vebgm.IFontUriProviderService";
    static final int TRANSACTION_fetchFont = 2;
    static final int TRANSACTION_getListFontDownloaded = 3;
    static final int TRANSACTION_requestSupportFontList = 1;

    public static IFontUriProviderService getDefaultImpl() {
        return IFontUriProviderService$Stub$Proxy.sDefaultImpl;
    }

    /**
     * Only one default can be set per process: a second non-null set throws, and a null argument
     * changes nothing and returns false.
     */
    public static boolean setDefaultImpl(IFontUriProviderService fontUriProviderService) {
        if (IFontUriProviderService$Stub$Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
        } else if (fontUriProviderService != null) {
            IFontUriProviderService$Stub$Proxy.sDefaultImpl = fontUriProviderService;
            return true;
        } else {
            return false;
        }
    }

    public IFontUriProviderService$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object itself when it lives in this process, otherwise a Proxy; a null
     * binder gives null.
     */
    public static IFontUriProviderService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
        if (localInterface == null || !(localInterface instanceof IFontUriProviderService)) {
            return new IFontUriProviderService$Stub$Proxy(iBinder);
        }
        return (IFontUriProviderService) localInterface;
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 1598968902 is IBinder.INTERFACE_TRANSACTION
        if (code != 1598968902) {
            if (code == 1) {
                // Rejects any call whose interface token differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                String langCode = data.readString();
                requestSupportFontList(langCode);
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                String fontName = data.readString();
                String fontPath = data.readString();
                fetchFont(fontName, fontPath);
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                data.enforceInterface(DESCRIPTOR);
                List listFontDownloaded = getListFontDownloaded();
                // The exception header is written before the result, matching the proxy's read
                // order.
                reply.writeNoException();
                reply.writeStringList(listFontDownloaded);
                return true;
            } else {
                // Unknown codes fall through to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
        // Answers descriptor queries with DESCRIPTOR.
        reply.writeString(DESCRIPTOR);
        return true;
    }
}
