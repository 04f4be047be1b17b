package com.sec.android.app.ve.vebgm;

import android.os.IBinder;

import java.util.List;

/**
 * No-op implementation: the void calls do nothing, and both getListFontDownloaded and asBinder
 * return null, so no binder backs it.
 */
public class IFontUriProviderService$Default implements IFontUriProviderService {
    @Override // com.sec.android.app.ve.vebgm.IFontUriProviderService
    public void requestSupportFontList(String langCode) {
    }

    @Override // com.sec.android.app.ve.vebgm.IFontUriProviderService
    public void fetchFont(String fontName, String fontPath) {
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
