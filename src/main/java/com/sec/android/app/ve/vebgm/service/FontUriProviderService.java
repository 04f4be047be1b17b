/*
 * Bound service that answers IFontUriProviderService calls through one stub. Every call first runs
 * BgmReplica.makeDirAndCopyAndUpdateSharedPreference and then gets a FontDownloadController from
 * newInstance. fetchFont and requestSupportFontList set the caller's package on the controller
 * before they call fetchFont or connectToServer, and that order is what hands the package to the
 * controller before its work begins. getListFontDownloaded returns package ids, not display names.
 */
package com.sec.android.app.ve.vebgm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sec.android.app.ve.vebgm.IFontUriProviderService;
import com.sec.android.app.ve.vebgm.database.FontDetails;
import com.sec.android.app.ve.vebgm.downloader.FontDownloadController;
import com.sec.android.app.ve.vebgm.util.BgmReplica;

import java.util.ArrayList;
import java.util.List;

public class FontUriProviderService extends Service {

    private IFontUriProviderService.Stub stub = new IFontUriProviderService.Stub() {

        // get Font from server
        @Override
        public void fetchFont(String receiverAppPkg, String fontId) {
            BgmReplica.makeDirAndCopyAndUpdateSharedPreference(getApplicationContext());
            FontDownloadController controller = FontDownloadController.newInstance(getApplicationContext());
            controller.setCallerPackage(receiverAppPkg);
            controller.fetchFont(fontId);
        }

        // get List of Fonts DownLoaded
        @Override
        public List getListFontDownloaded() {
            BgmReplica.makeDirAndCopyAndUpdateSharedPreference(getApplicationContext());
            FontDownloadController controller = FontDownloadController.newInstance(getApplicationContext());
            List<FontDetails> fontDetailsList = controller.getFontList();
            ArrayList<String> fontNameList = new ArrayList<>();
            // Removes repeated package ids and keeps the order in which they first appear: [p1,
            // p2, p1] becomes [p1, p2].
            for (FontDetails fontDetails : fontDetailsList) {
                if (!fontNameList.contains(fontDetails.getPackageId())) {

                    fontNameList.add(fontDetails.getPackageId());
                }
            }
            return fontNameList;
        }

        @Override
        public void requestSupportFontList(String receiverAppPkg) {
            BgmReplica.makeDirAndCopyAndUpdateSharedPreference(getApplicationContext());
            FontDownloadController controller = FontDownloadController.newInstance(getApplicationContext());
            controller.setCallerPackage(receiverAppPkg);
            controller.connectToServer();
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return stub.asBinder();
    }
}
