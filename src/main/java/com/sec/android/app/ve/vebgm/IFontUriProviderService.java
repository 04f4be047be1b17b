package com.sec.android.app.ve.vebgm;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Each method maps to a fixed transaction code shared by the stub and the proxy.
 */
public interface IFontUriProviderService extends IInterface {
    void fetchFont(String fontName, String fontPath) throws RemoteException;

    List getListFontDownloaded() throws RemoteException;

    void requestSupportFontList(String langCode) throws RemoteException;
}
