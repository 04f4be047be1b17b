/*
 * Checks, under Robolectric, what another app gets from this app's exposed components by driving
 * them directly. setUp resets the device and re-registers the content provider. downloaded seeds
 * database rows and files the way a finished download leaves them. bind and call then talk to a
 * service's binder exactly as a remote proxy would, with parcels. The tests then assert on the
 * returned lists and on the grants recorded in PlatformUriGrants. They also check database rows,
 * files under files/.story, broadcasts and log lines. The helpers use Device.app() and
 * DatabaseHelper, so they only work after setUp has run.
 */
package com.sec.android.app.ve.vebgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import com.sec.android.app.ve.vebgm.database.BGMDetails;
import com.sec.android.app.ve.vebgm.database.DatabaseHelper;
import com.sec.android.app.ve.vebgm.provider.BGMContentProvider;
import com.sec.android.app.ve.vebgm.service.BgmUriProviderService;
import com.sec.android.app.ve.vebgm.service.CopyOperationService;
import com.sec.android.app.ve.vebgm.service.FontUriProviderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * What other apps reach without the picker: the bound services, the content provider, the copy
 * service and the media button receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    /**
     * Package passed as the caller to the services; grants are expected as this name, a space,
     * then the URI.
     */
    private static final String OTHER_APP = "com.example.videoeditor";
    /**
     * Interface tokens written first by call; each must match the descriptor the service's binder
     * expects.
     */
    private static final String BGM = "com.sec.android.app.ve.vebgm.IBgmUriProviderService";
    private static final String FONT = "com.sec.android.app.ve.vebgm.IFontUriProviderService";

    @Before
    public void setUp() throws Exception {
        // Each test starts with no server reachable; the font test points one at CloudStub itself.
        Device.setUp(Device.NO_SERVER);
        // The provider the host made at start-up holds the database of an earlier test.
        Robolectric.setupContentProvider(BGMContentProvider.class, DatabaseHelper.BGM_PROVIDER_AUTHORITY);
    }

    /** A song as the picker leaves it once downloaded: its row, marked downloaded, and its files. */
    private static void downloaded(String category, String name, String... files) throws Exception {
        // The lower-cased name is the row key, the folder under .story and the fixture folder, so
        // "Ocean" ends up as files/.story/ocean/ocean.ogg.
        String packageId = name.toLowerCase();
        DatabaseHelper db = DatabaseHelper.newInstance(Device.app());
        // More than one file adds "_F" and passes 1: Party with four files gives
        // "BGM_Happy_Party_F" and 1, while Ocean gives "BGM_Relaxing_Ocean" and 0.
        db.insertBGMDetails(Device.app(), new BGMDetails(packageId, "BGM_" + category + "_" + name + (files.length > 1 ? "_F" : ""),
                name, category, "http://127.0.0.1:9/" + packageId, 0L, files.length > 1 ? 1 : 0));
        ContentValues values = new ContentValues();
        values.put("IsDownloaded", 1);
        // Sets IsDownloaded on the row keyed by packageId, the flag the picker sets once the files
        // are in place.
        db.updateBGMDBTable(values, packageId);
        for (String file : files) {
            Path path = Device.app().getFilesDir().toPath().resolve(".story/" + packageId + "/" + file);
            // Files.copy does not create parent folders and throws if the target exists, so each
            // song can be seeded only once per test.
            Files.createDirectories(path.getParent());
            Files.copy(Path.of("stubs/cloud/media", packageId, file), path);
        }
    }

    private static IBinder bind(Class<? extends android.app.Service> service) {
        // Calls onBind directly with an empty Intent, so the binder is used in-process with no
        // ServiceConnection.
        return Robolectric.buildService(service).create().get().onBind(new Intent());
    }

    /** A call as another app's proxy makes it: the descriptor, then the string arguments. */
    private static List<String> call(IBinder binder, String descriptor, int code, String... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        for (String arg : args) {
            data.writeString(arg);
        }
        // Flags 0 makes a two-way call, so the reply is filled before transact returns.
        binder.transact(code, data, reply, 0);
        // Rethrows any exception the service wrote into the reply, so a failing call fails the
        // test here.
        reply.readException();
        // After the exception header, a void method leaves nothing to read, so such calls give
        // null instead of a list.
        List<String> result = reply.dataAvail() > 0 ? reply.createStringArrayList() : null;
        data.recycle();
        reply.recycle();
        return result;
    }

    @Test
    public void bgmUriProviderGivesOpenableUrisOfASongsFilesAndListsNamesAndCategories() throws Exception {
        downloaded("Relaxing", "Ocean", "ocean.ogg");
        downloaded("Happy", "Party", "party_1.ogg", "party_2.ogg", "party_E.ogg", "party_I.ogg");
        IBinder binder = bind(BgmUriProviderService.class);

        // Code 1 takes the caller and a package id, and returns fileprovider URIs under the
        // "story" path.
        List<String> ocean = call(binder, BGM, 1, OTHER_APP, "ocean");
        assertEquals(List.of("content://com.sec.android.app.ve.vebgm.fileprovider/story/ocean/ocean.ogg"), ocean);
        assertEquals(List.of(OTHER_APP + " " + ocean.get(0)), PlatformUriGrants.GRANTS);
        // Opening the URI through the resolver and comparing its size with the fixture proves the
        // URI maps to the copied file.
        try (InputStream song = Device.app().getContentResolver().openInputStream(Uri.parse(ocean.get(0)))) {
            assertEquals(Files.size(Path.of("stubs/cloud/media/ocean/ocean.ogg")), song.readAllBytes().length);
        }
        String party = "content://com.sec.android.app.ve.vebgm.fileprovider/story/party/party_";
        assertEquals(List.of(party + "I.ogg", party + "1.ogg", party + "2.ogg", party + "E.ogg"),
                call(binder, BGM, 1, OTHER_APP, "party"));
        // Memories was never seeded here, yet its URIs point under story/preloads, so preloaded
        // songs are served as well.
        String memories = "content://com.sec.android.app.ve.vebgm.fileprovider/story/preloads/memories/memories_";
        assertEquals(List.of(memories + "I.ogg", memories + "1.ogg", memories + "2.ogg", memories + "E.ogg"),
                call(binder, BGM, 1, OTHER_APP, "memories"));
        // An unknown id gives an empty list, not null or an exception.
        assertEquals(List.of(), call(binder, BGM, 1, OTHER_APP, "nosuchsong"));

        // Code 2, with no arguments, lists the two seeded names followed by the three preloaded
        // songs.
        assertEquals(List.of("Ocean", "Party", "Breeze", "Memories", "Sunshine"), call(binder, BGM, 2));
        // Code 3 lists only the categories of the seeded rows, Happy before Relaxing though
        // Relaxing was inserted first.
        assertEquals(List.of("Happy", "Relaxing"), call(binder, BGM, 3));
    }

    @Test
    public void fontUriProviderFetchesTheListThenAFontAndListsTheDownloadedOnes() throws Exception {
        Device.pointServerAt(CloudStub.shared());
        IBinder binder = bind(FontUriProviderService.class);
        DatabaseHelper db = DatabaseHelper.newInstance(Device.app());

        // Code 1 on the font service starts fetching the font list in the background and returns
        // nothing, hence the wait for one row.
        call(binder, FONT, 1, OTHER_APP);
        assertTrue(Device.idleUntil(() -> db.getAllFonts().size() == 1, 10000));
        // Code 3 lists downloaded fonts only, so it is empty while the list is merely fetched.
        assertEquals(List.of(), call(binder, FONT, 3));

        call(binder, FONT, 2, OTHER_APP, "Font_DejaVu_Mono");
        // Waits until both the downloaded flag and a recorded grant are seen before checking the
        // file.
        assertTrue(Device.idleUntil(() -> db.getFontDetailByPkgID("Font_DejaVu_Mono").isDownloaded()
                && !PlatformUriGrants.GRANTS.isEmpty(), 10000));
        // The font is stored under a folder named dejavu_mono, not under its package id.
        File font = new File(Device.app().getFilesDir(), ".story/dejavu_mono/DejaVuSansMono-Oblique.ttf");
        assertEquals(Files.size(Path.of("stubs/cloud/media/dejavu_mono/DejaVuSansMono-Oblique.ttf")), font.length());
        assertEquals(List.of("Font_DejaVu_Mono"), call(binder, FONT, 3));
        assertEquals(List.of(OTHER_APP + " content://com.sec.android.app.ve.vebgm.fileprovider/story/dejavu_mono/"
                + "DejaVuSansMono-Oblique.ttf"), PlatformUriGrants.GRANTS);

        call(binder, FONT, 2, OTHER_APP, "Font_Unknown");
        // The condition never holds, so this simply lets background work for the unknown font run
        // for the whole limit.
        Device.idleUntil(() -> false, 300);
        assertEquals(List.of("Font_DejaVu_Mono"), call(binder, FONT, 3));
        // Only the fetched font's folder and preloads exist, so the unknown id left no folder
        // behind.
        assertEquals(List.of("dejavu_mono", "preloads"), List.of(new File(Device.app().getFilesDir(), ".story").list())
                .stream().sorted().toList());
    }

    @Test
    public void contentProviderFindsSongsByTitleOrNameAndTheDownloadedOnesOfACategory() throws Exception {
        downloaded("Relaxing", "Ocean", "ocean.ogg");
        DatabaseHelper.getInstance().insertBGMDetails(Device.app(),
                new BGMDetails("daydream", "BGM_Relaxing_Daydream", "Daydream", "Relaxing", "http://127.0.0.1:9/d", 0L));
        Uri bgm = Uri.parse("content://com.sec.android.app.ve.vebgm.bgmhandler/Bgm");

        // "Dream" finds "Daydream", so this lookup matches part of the text and ignores case for
        // these letters.
        assertEquals(List.of("Daydream"), names(Uri.withAppendedPath(bgm, "Dream")));
        assertEquals(List.of("Ocean"), names(Uri.withAppendedPath(bgm, "bgm_name/Ocean")));
        // Daydream is also Relaxing but is left out, as a category query returns only downloaded
        // songs.
        assertEquals(List.of("Ocean"), names(Uri.withAppendedPath(bgm, "theme_name/Relaxing")));
        assertEquals(List.of(), names(Uri.withAppendedPath(bgm, "theme_name/Happy")));
        // A path the provider does not know throws IllegalArgumentException, which reaches the
        // caller through the resolver.
        assertThrows(IllegalArgumentException.class, () -> names(Uri.parse("content://com.sec.android.app.ve.vebgm.bgmhandler/Font")));
    }

    private static List<String> names(Uri uri) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = Device.app().getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow fails at once if the provider's cursor has no bgmName
                // column.
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("bgmName")));
            }
        }
        return names;
    }

    @Test
    public void copyServiceCopiesThePreloadedSongsAndSendsThePendingIntent() throws Exception {
        // The package makes the broadcast explicit, so it is delivered to this app and recorded.
        Intent done = new Intent("com.example.videoeditor.COPIED").setPackage(Device.app().getPackageName());
        // FLAG_MUTABLE lets the service add the "status" extra when it sends; extras added to an
        // immutable PendingIntent are dropped.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Device.app(), 0, done, PendingIntent.FLAG_MUTABLE);
        Intent start = new Intent(Device.app(), CopyOperationService.class).putExtra("pendingIntent", pendingIntent);
        // Start flags 0 and start id 1, the values of a first plain start.
        Robolectric.buildService(CopyOperationService.class, start).create().startCommand(0, 1);

        assertTrue(Device.idleUntil(() -> !shadowOf(Device.app()).getBroadcastIntents().isEmpty(), 10000));
        Intent sent = shadowOf(Device.app()).getBroadcastIntents().get(0);
        assertEquals("com.example.videoeditor.COPIED", sent.getAction());
        assertEquals("Copy successfull", sent.getStringExtra("status"));
        File preloads = new File(Device.app().getFilesDir(), ".story/preloads");
        // Copying leaves one folder per preloaded song, and memories holds four files, like the
        // four URIs of the first test.
        assertEquals(List.of("breeze", "memories", "sunshine"), List.of(preloads.list()).stream().sorted().toList());
        assertEquals(4, new File(preloads, "memories").list().length);
    }

    @Test
    public void mediaButtonReceiverLogsWhatItReceives() throws Exception {
        // Clears earlier log lines so only this broadcast's line can match.
        ShadowLog.clear();
        Device.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(Device.app().getPackageName()));
        // Called for its idling only, so the queued broadcast is delivered before the log is read.
        Device.idleUntil(() -> true, 0);
        assertTrue(ShadowLog.getLogsForTag("Asset_BGMMediaButtonReceiver").stream()
                .anyMatch(log -> log.type == Log.INFO && log.msg.equals("handle ACTION_MEDIA_BUTTON")));
    }
}
