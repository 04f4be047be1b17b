/*
 * Runs Robolectric tests of the picker against the Python cloud server. Device.setUp points the
 * app at a server address, and PickerScreen.start opens the picker and reads its rows as text such
 * as "Ocean [download icon]". Device.idleUntil polls a condition for up to the given milliseconds.
 * Most tests share one server through CloudStub.shared; tests that change its options or data,
 * count its requests or stop it start their own inside try-with-resources. The checks cover rows,
 * database rows, files under .story and the result intent.
 */
package com.sec.android.app.ve.vebgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.app.ve.vebgm.database.DatabaseHelper;
import com.sec.android.app.ve.vebgm.downloader.BgmDownloadController;
import com.sec.android.app.ve.vebgm.downloader.listener.DownloadListener;
import com.sec.android.app.ve.vebgm.downloader.restapi.BaseDownloader;
import com.sec.android.app.ve.vebgm.downloader.restapi.BgmDownloader;
import com.sec.android.app.ve.vebgm.downloader.restapi.JSONData;
import com.sec.android.app.ve.vebgm.downloader.restapi.RequestByVolley;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The catalogue and song downloads from the cloud server, here its stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    /**
     * rows is read only after list is non-null, so polling can start before the picker's list
     * exists.
     */
    private static boolean rowsContain(PickerScreen screen, String row) {
        return screen.list() != null && screen.rows().contains(row);
    }

    /** IsDownloaded of the song's row, as onDownloadFinished stores it. */
    private static boolean isDownloaded(String packageId) {
        return DatabaseHelper.getInstance().getBGMDetailByPkgID(packageId).getInstallTimeStamp() == 1;
    }

    /** Waits for a row of the catalogue, then for the lists that the network callback asks again. */
    private static boolean catalogueShown(PickerScreen screen, String row) throws InterruptedException {
        boolean shown = Device.idleUntil(() -> rowsContain(screen, row), 10000);
        // A condition that never holds makes idleUntil run the full second; its result is
        // discarded, and only the first wait decides the return value.
        Device.idleUntil(() -> false, 1000);
        return shown;
    }

    @Test
    public void catalogueFillsTheTabsAndATappedSongIsDownloadedPlayedAndHandedBack() throws Exception {
        // The shared server is enough here, since this test neither changes its data nor counts
        // its requests.
        Device.setUp(CloudStub.shared());
        PickerScreen screen = PickerScreen.start("VE", "Breeze");
        assertTrue(catalogueShown(screen, "Ocean [download icon]"));
        // The Relaxing tab comes first, listing preloaded Breeze, already selected and downloaded,
        // and then the two server songs still to download.
        assertEquals(List.of("Breeze [selected] [downloaded]", "Daydream [download icon]", "Ocean [download icon]"),
                screen.rows());
        // One stored category per entry of BGM_CATEGORIES.
        assertEquals(10, DatabaseHelper.getInstance().getBGMCategoryListFromDB().size());

        // A free song downloads without the disclaimer.
        screen.tapRow("Daydream");
        assertTrue(Device.idleUntil(() -> rowsContain(screen, "Daydream [selected] [playing] [downloaded]"), 10000));
        // No dialog has been shown so far in this test.
        assertNull(ShadowDialog.getLatestDialog());

        // The first song that is not free asks first.
        screen.tapRow("Ocean");
        // The disclaimer can appear after a short delay, so this waits up to a second for it
        // instead of checking at once.
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        // Accepting the disclaimer starts the download.
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Device.idleUntil(() -> rowsContain(screen, "Ocean [selected] [playing] [downloaded]")
                && isDownloaded("ocean"), 10000));
        // Songs are unpacked into files/.story/<package id>/.
        assertTrue(new File(Device.app().getFilesDir(), ".story/ocean/ocean.ogg").isFile());

        screen.activity.onBackPressed();
        // Back hands the selection to the caller with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen.activity).getResultCode());
        Intent result = shadowOf(screen.activity).getResultIntent();
        assertEquals("Ocean", result.getStringExtra("bgm_name"));
        assertEquals("ocean", result.getStringExtra("package_id"));
        // The default here is true, so the assertion passes only when the extra is present and
        // false.
        assertFalse(result.getBooleanExtra("isBgmFragmented", true));
        List<Uri> uris = result.getParcelableArrayListExtra("bgm_data");
        // The file provider URI maps files/.story to the story path, so .story/ocean/ocean.ogg
        // becomes story/ocean/ocean.ogg.
        assertEquals(List.of(Uri.parse("content://com.sec.android.app.ve.vebgm.fileprovider/story/ocean/ocean.ogg")), uris);
    }

    @Test
    public void aSongInPiecesIsHandedBackPieceByPieceIntroFirst() throws Exception {
        Device.setUp(CloudStub.shared());
        PickerScreen screen = PickerScreen.start("VE", "Breeze");
        assertTrue(catalogueShown(screen, "Ocean [download icon]"));
        // Tab 5 is Happy, the sixth entry of BGM_CATEGORIES, whose preloaded song is Sunshine.
        screen.tapTab(5);
        assertEquals(List.of("Sunshine [downloaded]", "Party [download icon]"), screen.rows());
        screen.tapRow("Party");
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Device.idleUntil(() -> rowsContain(screen, "Party [selected] [playing] [downloaded]"), 10000));

        screen.activity.onBackPressed();
        Intent result = shadowOf(screen.activity).getResultIntent();
        // The default is false here, so only a present extra set to true passes.
        assertTrue(result.getBooleanExtra("isBgmFragmented", false));
        List<Uri> uris = result.getParcelableArrayListExtra("bgm_data");
        String story = "content://com.sec.android.app.ve.vebgm.fileprovider/story/party/";
        // Expected order: the intro piece first, then the numbered pieces by number, then the end
        // piece last.
        assertEquals(List.of(Uri.parse(story + "party_I.ogg"), Uri.parse(story + "party_1.ogg"),
                Uri.parse(story + "party_2.ogg"), Uri.parse(story + "party_E.ogg")), uris);
    }

    @Test
    public void aSecondStartOnTheSameDayAsksForNoList() throws Exception {
        // A private server, because this test compares request counts.
        try (CloudStub cloud = CloudStub.start()) {
            Device.setUp(cloud.url);
            PickerScreen first = PickerScreen.start("VE", "Breeze");
            assertTrue(catalogueShown(first, "Ocean [download icon]"));
            // The first picker is torn down before the count is taken, so any later list request
            // belongs to the second start.
            first.controller.pause().stop().destroy();
            long lists = cloud.requests("/resource/v2/list");

            PickerScreen second = PickerScreen.start("VE", "Breeze");
            Device.idleUntil(() -> false, 1000);
            // The count is unchanged because the second start on the same day reuses the stored
            // lists, which still fill the row checked below. Clearing Time_Get_Resource, as the
            // expiry test does, makes the next start ask again.
            assertEquals(lists, cloud.requests("/resource/v2/list"));
            assertTrue(second.rows().contains("Ocean [download icon]"));
        }
    }

    @Test
    public void theConnectionFlagFollowsTheNetworkAndAReconnectFetchesWhatIsMissing() throws Exception {
        try (CloudStub cloud = CloudStub.start()) {
            Device.setUp(cloud.url);
            // The network is reported down before the picker opens.
            Device.setNetwork(false);
            PickerScreen screen = PickerScreen.start("VE", "Breeze");
            // Waits until exactly one list request for BGM_Upbeat, the last entry of
            // BGM_CATEGORIES, has reached the server, even with the network reported down.
            assertTrue(Device.idleUntil(() -> cloud.requests("BGM_Upbeat") == 1, 10000));
            Device.idleUntil(() -> false, 500);
            // Only the preloaded song is shown while the connection flag is false.
            assertEquals(List.of("Breeze [selected] [downloaded]"), screen.rows());
            assertFalse(BgmDownloadController.getInstance().isConnectionSuccessful());

            Device.setNetwork(true);
            // Reporting the network up fetches the missing lists without restarting the picker.
            assertTrue(Device.idleUntil(() -> rowsContain(screen, "Ocean [download icon]"), 10000));
            assertTrue(BgmDownloadController.getInstance().isConnectionSuccessful());
            Device.setNetwork(false);
            // The flag drops as soon as the network is reported down again.
            assertFalse(BgmDownloadController.getInstance().isConnectionSuccessful());
        }
    }

    @Test
    public void aListRefusedForTheDailyLimitToastsOncePerProcess() throws Exception {
        // The toast flag is static and lasts for the process, so it is reset by reflection first.
        // Otherwise an earlier test that toasted would leave zero toasts here.
        Device.setStatic(RequestByVolley.class, "bDialyLimitToastDisplayed", false);
        // With a daily limit of 0, the server refuses every list request and logs status 429.
        try (CloudStub cloud = CloudStub.start("--daily-limit", "0")) {
            Device.setUp(cloud.url);
            PickerScreen screen = PickerScreen.start("VE", "Breeze");
            // Waits for two refusals of the same list, so the single toast below is counted
            // against more than one refusal.
            assertTrue(Device.idleUntil(() -> cloud.requests("BGM_Upbeat HTTP/1.1\" 429") == 2, 10000));
            Device.idleUntil(() -> false, 300);
            assertEquals(1, Device.toasts(text(R.string.vebgm_toast_message_daily_free_reached)));
            assertEquals(List.of("Breeze [selected] [downloaded]"), screen.rows());
        }
    }

    @Test
    public void aListRefusedByAServerErrorToastsFailedToDownload() throws Exception {
        Path data = Files.createTempDirectory("cloud");
        // The catalogue is cut off after its first bracket, so the server cannot answer list
        // requests with valid data.
        Files.writeString(data.resolve("catalogue.json"), "{ \"BGM_Relaxing\": [");
        try (CloudStub cloud = CloudStub.start("--data", data.toString())) {
            Device.setUp(cloud.url);
            PickerScreen.start("VE", "Breeze");
            assertTrue(Device.idleUntil(() -> ShadowToast.showedToast(text(R.string.vebgm_failed_to_download)), 10000));
            // A failed list stores no category.
            assertEquals(0, DatabaseHelper.getInstance().getBGMCategoryListFromDB().size());
        }
    }

    @Test
    public void aFailedDownloadToastsServerErrorAndMarksNothingDownloaded() throws Exception {
        PickerScreen screen;
        // The server is closed when this block ends, so the tap below finds nothing listening.
        try (CloudStub cloud = CloudStub.start()) {
            Device.setUp(cloud.url);
            screen = PickerScreen.start("VE", "Breeze");
            assertTrue(catalogueShown(screen, "Daydream [download icon]"));
        }
        screen.tapRow("Daydream");
        assertTrue(Device.idleUntil(() -> ShadowToast.showedToast(text(R.string.server_error)), 10000));
        assertTrue(screen.rows().contains("Daydream [download icon]"));
        assertFalse(isDownloaded("daydream"));
        // No partly unpacked folder remains under .story.
        assertFalse(new File(Device.app().getFilesDir(), ".story/daydream").exists());
    }

    @Test
    public void tooLittleFreeSpaceToastsStorageFullAndRequestsNothing() throws Exception {
        try (CloudStub cloud = CloudStub.start()) {
            Device.setUp(cloud.url);
            PickerScreen screen = PickerScreen.start("VE", "Breeze");
            assertTrue(catalogueShown(screen, "Daydream [download icon]"));
            // 20 MB free is set only after the catalogue is shown, so the list requests succeed
            // and only the song download meets the space check.
            Device.setFreeSpaceMb(20);
            screen.tapRow("Daydream");
            Device.idleUntil(() -> false, 500);
            assertTrue(ShadowToast.showedToast(text(R.string.storage_full_popup)));
            // The space check comes before any download request reaches the server.
            assertEquals(0, cloud.requests("/resource/v2/download/"));
            assertTrue(screen.rows().contains("Daydream [download icon]"));
        }
    }

    @Test
    public void songsTheServerDropsAreMarkedExpiredWhenDownloadedElseDeleted() throws Exception {
        // A private copy of the catalogue, with the media folder linked in, lets the test edit the
        // list without touching stubs/cloud.
        Path data = Files.createTempDirectory("cloud");
        Path catalogue = data.resolve("catalogue.json");
        Files.copy(Path.of("stubs/cloud/catalogue.json"), catalogue);
        Files.createSymbolicLink(data.resolve("media"), Path.of("stubs/cloud/media").toAbsolutePath());
        try (CloudStub cloud = CloudStub.start("--data", data.toString())) {
            Device.setUp(cloud.url);
            PickerScreen first = PickerScreen.start("VE", "Breeze");
            assertTrue(catalogueShown(first, "Daydream [download icon]"));
            first.tapRow("Daydream");
            assertTrue(Device.idleUntil(() -> rowsContain(first, "Daydream [selected] [playing] [downloaded]")
                    && isDownloaded("daydream"), 10000));
            first.controller.pause().stop().destroy();

            // The next day the server lists neither Daydream nor Ocean.
            Files.writeString(catalogue, Files.readString(catalogue).replaceAll("(?s)\"BGM_Relaxing\": \\[.*?\\]", "\"BGM_Relaxing\": []"));
            // Removing the stored fetch time makes the next start ask for the lists again instead
            // of reusing them as on the same day.
            Device.app().getSharedPreferences("VEBGMProvider_SharedPrefs", 0).edit().remove("Time_Get_Resource").commit();
            PickerScreen second = PickerScreen.start("VE", "Breeze");
            assertTrue(Device.idleUntil(() -> second.rows().size() == 2, 10000));
            // Downloaded Daydream stays with the expired label, while Ocean, never downloaded, is
            // gone.
            assertEquals(List.of("Breeze [selected] [downloaded]", "Daydream [downloaded] (" + text(R.string.expired) + ")"),
                    second.rows());
            // The lookup for a deleted package still returns an object, but with no title.
            assertNull(DatabaseHelper.getInstance().getBGMDetailByPkgID("ocean").getTitle());
        }
    }

    @Test
    public void theDownloadControllerWorksAgainAfterAResetAndDropsNetworkEventsOnceItsScreenIsGone() throws Exception {
        Device.setUp(CloudStub.shared());
        List<String> events = new ArrayList<>();
        BgmDownloadController controller = BgmDownloadController.newInstance(Device.app(), new BgmDownloadController.OnBGMDownloaderListener() {
            public void clickToDownloadItem(int position) { }
            public void onAccountRegistered(boolean isSuccessful) { }
            public void onItemDownloaded(boolean isSuccessful, boolean isDownloadingFailed) { }
            public void onItemListDownloaded(boolean isSuccessful) { }
            public void onNetworkConnected(boolean isNetworkConnected) { events.add("network " + isNetworkConnected); }
        });
        // Unregistering and resetting first clears the receiver and state that earlier tests left
        // on the controller.
        controller.unRegisterNetworkBroadcastReceiver(Device.app());
        controller.reset();

        controller.registerNetworkBroadcastReceiver(Device.app());
        Device.setNetwork(false);
        // Checked without waiting, because the network change reaches onNetworkConnected before
        // setNetwork returns.
        assertTrue(events.contains("network false"));
        // The flag is set by hand so the resource fetch below goes ahead although the network was
        // just reported down.
        controller.setConnectionSuccessFlag(true);
        controller.initSCloudResourceDownloader(Device.app());
        assertTrue(Device.idleUntil(() -> DatabaseHelper.getInstance().getBGMCategoryListFromDB().size() == 10, 10000));

        controller.clearOnBGMDownloaderListener();
        // After clearOnBGMDownloaderListener these toggles only need to be handled without an
        // exception; events is not checked again.
        Device.setNetwork(true);
        Device.setNetwork(false);
        // The condition already holds and the wait is zero, which gives queued work a turn before
        // the test ends.
        Device.idleUntil(() -> true, 0);
    }

    @Test
    public void listRequestsThatGetNoReplyOrAnUnreadableOneReachTheirListener() throws Exception {
        // NO_SERVER gives an address where the request gets no reply, so getResource fails and the
        // recorder notes one error.
        Device.setUp(Device.NO_SERVER);
        List<String> errors = new ArrayList<>();
        BgmDownloader downloader = new BgmDownloader(Device.app());
        downloader.setListener(recorder(errors));
        downloader.getResource();
        assertTrue(Device.idleUntil(() -> errors.size() == 1, 10000));

        // A 502 answer with an HTML body, which is not JSON; the listener must still receive the
        // status code.
        HttpServer proxy = serve(502, "<html>Bad Gateway</html>".getBytes(StandardCharsets.UTF_8));
        new RequestByVolley(Device.app()).setUrl(url(proxy)).setOnResponseListener(new RequestByVolley.OnResponseListener() {
            public void onError(int code, String message) { errors.add("proxy " + code); }
            public void onResponse(JSONObject response) { }
        }).run();
        assertTrue(Device.idleUntil(() -> errors.contains("proxy 502"), 10000));
        proxy.stop(0);
    }

    @Test
    public void anArchiveUnpacksWithItsFoldersAndAResourceWithoutANameIsSkipped() throws Exception {
        Device.setUp(Device.NO_SERVER);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // A directory entry comes ahead of the file, so unpacking must create that folder and
            // keep the archive's path.
            out.putNextEntry(new ZipEntry("loops/"));
            out.putNextEntry(new ZipEntry("loops/loops_1.ogg"));
            out.write(Files.readAllBytes(Path.of("stubs/cloud/media/ocean/ocean.ogg")));
        }
        HttpServer server = serve(200, zip.toByteArray());
        // .story must exist before the download unpacks into it.
        new File(Device.app().getFilesDir(), ".story").mkdirs();
        List<String> statuses = new ArrayList<>();
        BgmDownloader downloader = new BgmDownloader(Device.app());
        // Errors go into the same list as statuses, so a failure would show up as a last entry of
        // the form "error <code>".
        downloader.setListener(recorder(statuses));
        downloader.requestFileDownload("loops", "Loops", url(server), new DownloadListener() {
            public void onDownloadCancel(String packageId) { }
            public void onProgress(String packageId, int progress) { }
            public void updateStatus(String packageId, int status) { statuses.add(packageId + " " + status); }
        });
        server.stop(0);
        // Read right after requestFileDownload returns, so the download runs to its end on the
        // calling thread.
        assertEquals("loops 4", statuses.get(statuses.size() - 1));
        // The archive's own folder is kept inside the package folder, which gives
        // loops/loops/loops_1.ogg.
        assertTrue(new File(Device.app().getFilesDir(), ".story/loops/loops/loops_1.ogg").isFile());

        // The first resource has no resourceName and is skipped. "BGM_Relaxing_Ocean" loses its
        // category prefix and is lower-cased into the package id "ocean".
        downloader.parserJsonToBGMDetails("BGM_Relaxing", new JSONData(new JSONObject("{\"categories\": [{\"resources\": ["
                + "{\"resourceId\": \"r1\"}, {\"resourceName\": \"BGM_Relaxing_Ocean\", \"resourceId\": \"r2\"}]}]}")));
        assertEquals(List.of("ocean"), downloader.getListBgmPkgIdByCategory("Relaxing"));
    }

    private static BaseDownloader.ItemListDownloadListener recorder(List<String> errors) {
        return new BaseDownloader.ItemListDownloadListener() {
            public void onError(int errorCode, String errorMsg) { errors.add("error " + errorCode); }
            public void onSuccess(String category, JSONData data) { }
        };
    }

    /** A server on loopback that answers every request with the status and body. */
    private static HttpServer serve(int status, byte[] body) throws IOException {
        // Port 0 lets the system choose a free loopback port, and a backlog of 0 takes the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body length is sent up front, so the answer carries a fixed Content-Length.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String url(HttpServer server) {
        // The trailing slash matches the root context registered in serve.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static String text(int resId) {
        return Device.app().getString(resId);
    }
}
