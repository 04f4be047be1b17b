/*
 * Checks the picker end to end as a calling app and a user meet it, with the server address set
 * where every request is refused. Each test starts a fresh picker with a caller tag and a
 * preselected song and taps through PickerScreen. It then reads the shown rows, the player
 * singleton, shadow state or the result intent. pieces, pressMediaButton and field reach private
 * state of the player and activity by reflection. MediaStoreSongs answers the media store queries
 * of the My Music tests.
 */
package com.sec.android.app.ve.vebgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;
import com.sec.android.app.ve.vebgm.downloader.BgmDownloadController;
import com.sec.android.app.ve.vebgm.player.BGMPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The picker a calling app starts: its tabs, rows, preview, hand-back, My Music and media button.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * The package set as the caller, so URI grants can be checked against it.
     */
    private static final String CALLER = "com.example.videoeditor";

    @Before
    public void setUp() throws Exception {
        Device.setUp(Device.NO_SERVER);
    }

    @Test
    public void opensWithTenTabsAndTheCallersSongSelected() {
        PickerScreen screen = PickerScreen.start("MV", "Memories");

        // The pager opens on index 1, the tab holding the caller's song Memories, and that tab is
        // the starred one.
        assertEquals(List.of("Relaxing", "*Sentimental", "Lounge", "Mystery", "Lovely", "Happy", "Intense", "Comics",
                "Dynamic", "Upbeat"), screen.tabs());
        assertEquals(1, screen.pager().getCurrentItem());
        assertEquals(List.of("Memories [selected] [downloaded]"), screen.rows());
    }

    @Test
    public void aTappedSongInPiecesPlaysItsPiecesInOrderAndASecondTapStopsIt() throws Exception {
        PickerScreen screen = PickerScreen.start("VE", "Breeze");
        // Breeze is on tab 0, so Memories needs tab 1 first.
        screen.tapTab(1);
        screen.tapRow("Memories");
        assertEquals(List.of("Memories [selected] [playing] [downloaded]"), screen.rows());
        String folder = new File(Device.app().getFilesDir(), ".story/preloads/memories/memories_").getPath();
        // Memories is stored in pieces, and the player chains them as intro I, then 1 and 2, then
        // ending E.
        assertEquals(List.of(folder + "I.ogg", folder + "1.ogg", folder + "2.ogg", folder + "E.ogg"), pieces());

        // A second tap on the playing row stops it but keeps it selected.
        screen.tapRow("Memories");
        assertFalse(BGMPlayer.getInstance().isPlaying());
        assertEquals(List.of("Memories [selected] [downloaded]"), screen.rows());
    }

    @Test
    public void tappingATabShowsItMarksItAndStopsPlayback() throws Exception {
        PickerScreen screen = PickerScreen.start("VE", "Breeze");
        screen.tapRow("Breeze");
        assertTrue(BGMPlayer.getInstance().isPlaying());

        // Switching tabs must stop the preview that was started on tab 0.
        screen.tapTab(2);
        assertEquals(2, screen.pager().getCurrentItem());
        assertEquals("*Lounge", screen.tabs().get(2));
        assertEquals("Relaxing", screen.tabs().get(0));
        assertFalse(BGMPlayer.getInstance().isPlaying());
        // The first tab went off screen; the tab that hears about the catalogue is still shown.
        Fragment listener = (Fragment) BgmDownloadController.getInstance().getOnVEBGMDownloadControllerListener();
        assertNotNull(listener.getView());
    }

    @Test
    public void aPreviewThatCannotOpenOrThatEndsReleasesItsPlayersAndTheAudioFocus() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the shadow creates, so they can be counted and checked after
        // the taps.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        PickerScreen screen = PickerScreen.start("VE", "Breeze");
        File memories = new File(Device.app().getFilesDir(), ".story/preloads/memories");
        for (File piece : memories.listFiles()) {
            // Each piece of Memories fails to open with an IOException, so playback cannot start.
            ShadowMediaPlayer.addException(DataSource.toDataSource(piece.getPath()), new IOException("unreadable"));
        }
        screen.tapTab(1);
        screen.tapRow("Memories");
        // One player was tried per piece, four in all, and each must reach END.
        assertEquals(4, players.size());
        assertTrue(released(players));
        AudioManager audio = (AudioManager) Device.app().getSystemService(Context.AUDIO_SERVICE);
        // The player singleton was the focus listener, so the failure gave up its audio focus.
        assertEquals(BGMPlayer.getInstance(), shadowOf(audio).getLastAbandonedAudioFocusListener());

        // Played, stopped, played again and played to its end.
        players.clear();
        screen.tapTab(0);
        // Tap one plays, tap two stops, tap three plays again, so two players are expected, one
        // per start.
        for (int tap = 0; tap < 3; tap++) {
            screen.tapRow("Breeze");
        }
        // Two seconds exceed the 1000 ms every app file reports, so the second play runs to its
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, players.size());
        assertTrue(released(players));
        // After playback ends the row is no longer marked playing.
        assertEquals(List.of("Breeze [selected] [downloaded]"), screen.rows());
    }

    /**
     * END is the state a shadow player reaches once released; an empty list counts as all
     * released.
     */
    private static boolean released(List<MediaPlayer> players) {
        return players.stream().allMatch(player -> shadowOf(player).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void backHandsTheChosenSongBackAsUrisTheCallerCanOpen() throws Exception {
        PickerScreen screen = PickerScreen.start("VE", "Breeze");
        // Grants are checked against this name, so it must be set before the hand-back.
        shadowOf(screen.activity).setCallingPackage(CALLER);
        screen.tapTab(1);
        screen.tapRow("Memories");
        // Back after choosing a different song hands it back with RESULT_OK and finishes the
        // activity.
        screen.activity.onBackPressed();

        ShadowActivity activity = shadowOf(screen.activity);
        assertEquals(Activity.RESULT_OK, activity.getResultCode());
        Intent result = activity.getResultIntent();
        assertEquals("Memories", result.getStringExtra("bgm_name"));
        assertEquals(new File(Device.app().getFilesDir(), ".story/preloads/memories").getPath(),
                result.getStringExtra("file_path"));
        assertTrue(result.getBooleanExtra("isBgmFragmented", false));
        assertFalse(result.getBooleanExtra("is_mymusic", true));
        List<Uri> uris = result.getParcelableArrayListExtra("bgm_data");
        // Each piece comes back as a FileProvider URI, in play order I, 1, 2, E.
        String story = "content://com.sec.android.app.ve.vebgm.fileprovider/story/preloads/memories/memories_";
        assertEquals(List.of(story + "I.ogg", story + "1.ogg", story + "2.ogg", story + "E.ogg"),
                uris.stream().map(Uri::toString).collect(Collectors.toList()));
        // Both lists are sorted so the order of the grants does not count; there must be exactly
        // one grant to the caller per URI.
        assertEquals(uris.stream().map(uri -> CALLER + " " + uri).sorted().collect(Collectors.toList()),
                PlatformUriGrants.GRANTS.stream().sorted().collect(Collectors.toList()));
        // Reading the first URI through the content resolver shows that the provider serves real
        // bytes.
        try (InputStream song = Device.app().getContentResolver().openInputStream(uris.get(0))) {
            assertTrue(song.readAllBytes().length > 0);
        }
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void myMusicHandsBackTheAudioFileTheSoundPickerReturns() {
        // Registers MediaStoreSongs under the media authority, so the picker's query of the
        // returned URI lands there.
        Robolectric.setupContentProvider(MediaStoreSongs.class, "media");
        PickerScreen screen = PickerScreen.start("VE", "Breeze");
        screen.activity.findViewById(R.id.button_add).performClick();

        ShadowActivity.IntentForResult request = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals("com.samsung.android.app.soundpicker", request.intent.getPackage());
        assertEquals("vnd.android.cursor.dir/audio", request.intent.getType());
        // Id 7 is Holiday, an mp3 in MediaStoreSongs, so it comes back with its title and path.
        shadowOf(screen.activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/audio/media/7")));

        Intent result = shadowOf(screen.activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen.activity).getResultCode());
        assertTrue(result.getBooleanExtra("is_mymusic", false));
        assertEquals("Holiday", result.getStringExtra("bgm_name"));
        assertEquals("/storage/emulated/0/Music/holiday.mp3", result.getStringExtra("file_path"));
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void aMediaButtonTogglesTheSelectedSong() throws Exception {
        PickerScreen screen = PickerScreen.start("VE", "Breeze");
        // Playing and then stopping leaves Breeze selected but silent, so the media button has a
        // song to toggle.
        screen.tapRow("Breeze");
        screen.tapRow("Breeze");
        assertFalse(BGMPlayer.getInstance().isPlaying());

        // The headset hook and the play-pause key both toggle the same song.
        pressMediaButton(screen, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(BGMPlayer.getInstance().isPlaying());
        pressMediaButton(screen, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(BGMPlayer.getInstance().isPlaying());
    }

    @Test
    public void aConfigurationChangeLaysTheScreenOutAgainAndKeepsTheSelection() {
        PickerScreen screen = PickerScreen.start("VE", "Breeze");
        screen.tapTab(1);
        screen.tapRow("Memories");

        // The new qualifier changes the application's configuration, which is then delivered to
        // the activity.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = Device.app().getResources().getConfiguration();
        screen.controller.configurationChange(landscape);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, screen.activity.getResources().getConfiguration().orientation);
        assertEquals("*Sentimental", screen.tabs().get(1));
        // Both the selection and the running preview survive the change.
        assertEquals(List.of("Memories [selected] [playing] [downloaded]"), screen.rows());
    }

    @Test
    public void tapsTabsAndTheBackButtonAreSentToAnalytics() {
        PickerScreen screen = PickerScreen.start("VE", "Breeze");
        // Logs from opening the picker are cleared, so only the three actions below are counted.
        SamsungAnalytics.getInstance().getSentLogs().clear();
        screen.tapRow("Breeze");
        screen.tapTab(3);
        screen.activity.findViewById(R.id.button_back).performClick();

        // One event per action, in order: row tap, tab tap, back button, all carrying the same
        // screen value.
        assertEquals(List.of("9192@970", "9443@970", "9001@970"), SamsungAnalytics.getInstance().getSentLogs().stream()
                .map(log -> log.get("event") + "@" + log.get("screen")).collect(Collectors.toList()));
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void handBackIsCanceledWithoutAChangeOrASong() {
        PickerScreen unchanged = PickerScreen.start("VE", "Breeze");
        // Tapping the song that is already chosen previews it without changing the choice, so back
        // cancels.
        unchanged.tapRow("Breeze");
        unchanged.activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged.activity).getResultCode());

        // A preselected name that matches no song opens tab 0 with nothing selected, and back
        // returns no intent at all.
        PickerScreen none = PickerScreen.start("VE", "None");
        assertEquals(0, none.pager().getCurrentItem());
        assertEquals(List.of("Breeze [downloaded]"), none.rows());
        none.activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none.activity).getResultCode());
        assertNull(shadowOf(none.activity).getResultIntent());
    }

    @Test
    public void myMusicRefusesAnUnsupportedFileAndTakesAFileUriByItsName() {
        Robolectric.setupContentProvider(MediaStoreSongs.class, "media");
        PickerScreen screen = PickerScreen.start("VE", "Breeze");
        screen.activity.findViewById(R.id.button_add).performClick();
        Intent request = shadowOf(screen.activity).getNextStartedActivityForResult().intent;

        // Id 8 is a text file, so the picker shows the unsupported toast and stays open.
        shadowOf(screen.activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/audio/media/8")));
        assertTrue(ShadowToast.showedToast(Device.app().getString(R.string.hq_not_support_detail)));
        assertFalse(screen.activity.isFinishing());

        // A file URI needs no media store: the name is the decoded file name without its
        // extension, so Road%20Trip.m4a gives Road Trip.
        shadowOf(screen.activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///storage/emulated/0/Music/Road%20Trip.m4a")));
        Intent result = shadowOf(screen.activity).getResultIntent();
        assertEquals("Road Trip", result.getStringExtra("bgm_name"));
        assertTrue(result.getBooleanExtra("is_mymusic", false));
    }

    @Test
    public void piecesPlayIntroFirstThenInNaturalOrderAndTheEndingLast() throws Exception {
        PickerScreen.start("VE", "Breeze");
        File folder = new File(Device.app().getFilesDir(), "pieces");
        folder.mkdirs();
        ArrayList<String> files = new ArrayList<>();
        // The pieces are made out of order, and plain string order would put 10 before 2.
        for (String piece : new String[] {"10", "E", "2", "I", "1"}) {
            File file = new File(folder, "song_" + piece + ".ogg");
            file.createNewFile();
            files.add(file.getPath());
        }
        BGMPlayer.getInstance().playBGMs(Device.app(), files);
        String song = folder.getPath() + "/song_";
        // Expected order is the intro, then the numbers by value 1, 2, 10, then the ending.
        assertEquals(List.of(song + "I.ogg", song + "1.ogg", song + "2.ogg", song + "10.ogg", song + "E.ogg"), pieces());
    }

    /** The files of the pieces that BGMPlayer chained, in play order. */
    @SuppressWarnings("unchecked")
    private static List<String> pieces() throws Exception {
        // mPlayerList holds the chained players in play order.
        Field players = BGMPlayer.class.getDeclaredField("mPlayerList");
        players.setAccessible(true);
        List<String> files = new ArrayList<>();
        for (MediaPlayer player : (List<MediaPlayer>) players.get(BGMPlayer.getInstance())) {
            DataSource source = shadowOf(player).getDataSource();
            // Each player's data source is matched back to a file under the files directory; a
            // source outside it adds nothing.
            try (var paths = java.nio.file.Files.walk(Device.app().getFilesDir().toPath())) {
                paths.filter(path -> DataSource.toDataSource(path.toString()).equals(source))
                        .forEach(path -> files.add(path.toString()));
            }
        }
        return files;
    }

    /** The platform hands a key press, down then up, to the picker's active media session. */
    private static void pressMediaButton(PickerScreen screen, int keyCode) throws Exception {
        // Follows private fields from the activity to its media session and on to the session's
        // callback stub, where the platform delivers media buttons.
        Object controller = field(screen.activity, "mMainViewController");
        MediaSession session = (MediaSession) field(field(controller, "mMSession"), "session");
        Object callbackStub = field(session, "mCbStub");
        Method onMediaButton = callbackStub.getClass().getMethod("onMediaButton", String.class, int.class, int.class,
                Intent.class, int.class, android.os.ResultReceiver.class);
        // Sends key down and then key up, as one press.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(action, keyCode));
            onMediaButton.invoke(callbackStub, "com.android.bluetooth", 0, 1002, intent, 0, null);
        }
        // A zero wait with a condition that is already true idles the main looper once, running
        // the work the press posted.
        Device.idleUntil(() -> true, 0);
    }

    /**
     * Looks only at fields declared on the object's own class, not on its superclasses.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The media store's part: the songs the sound picker hands back, with title and path. */
    public static class MediaStoreSongs extends ContentProvider {
        /**
         * 7 is an audio file and 8 a text file; both are keyed by the last path segment of the
         * queried URI.
         */
        private static final Map<String, String[]> SONGS = Map.of(
                "7", new String[] {"Holiday", "/storage/emulated/0/Music/holiday.mp3"},
                "8", new String[] {"Notes", "/storage/emulated/0/Documents/notes.txt"});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, and each row gives the title and then the
            // path, so the projection must ask for exactly those two columns in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            String[] song = SONGS.get(uri.getLastPathSegment());
            // An unknown id gives an empty cursor, not null.
            if (song != null) {
                cursor.addRow(new Object[] {song[0], song[1]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports an audio type, whatever file it names.
            return "audio/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
