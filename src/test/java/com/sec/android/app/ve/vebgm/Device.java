/*
 * Prepares the simulated device before each picker run and changes it during one. setUp clears the
 * app's singletons and the FileProvider cache, then sets the device id, phone permission, free
 * space, playable song files, the server file and Wi-Fi, in that order. The network flag is shared
 * with PlatformConnectivity, which reads it when a callback registers. idleUntil drives the main
 * looper so that posted work runs between checks.
 */
package com.sec.android.app.ve.vebgm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.sec.android.app.ve.vebgm.database.DatabaseHelper;
import com.sec.android.app.ve.vebgm.downloader.BgmDownloadController;
import com.sec.android.app.ve.vebgm.downloader.ServerAddress;
import com.sec.android.app.ve.vebgm.player.BGMPlayer;
import com.sec.android.app.ve.vebgm.util.PreferencesHelpers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The device's part in a run, as the platform would play it: the device id, free space, the
 * phone permission, the network, a player that knows the app's song files, and the test-server
 * file that points the app at the cloud stand-in on loopback.
 */
public final class Device {
    /** Where the launcher finds the cloud stand-in; -Dcloud.stub points elsewhere. */
    public static final String CLOUD = System.getProperty("cloud.stub", "http://127.0.0.1:18080");
    /** A loopback port where no server listens: every request to it is refused. */
    public static final String NO_SERVER = "http://127.0.0.1:9";
    /**
     * One Network object stands for Wi-Fi, so every onAvailable and onLost a callback receives,
     * here and in PlatformConnectivity, names the same network.
     */
    static final Network WIFI = ShadowNetwork.newInstance(100);
    /**
     * Set only by setNetwork; PlatformConnectivity reads it to decide whether a newly registered
     * callback hears onAvailable at once.
     */
    private static boolean sNetworkUp;

    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Must run before the picker starts. Nulling each singleton means none carries state from an
     * earlier test, and the FileProvider cache gets an empty map. The network comes up last, after
     * the server file exists.
     */
    public static void setUp(String serverUrl) throws Exception {
        Application app = app();
        // The app's singletons outlive a test, while its files and database do not.
        setStatic(DatabaseHelper.class, "sInstance", null);
        setStatic(PreferencesHelpers.class, "mInstance", null);
        setStatic(BgmDownloadController.class, "sInstance", null);
        setStatic(BGMPlayer.class, "sInstance", null);
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        PlatformUriGrants.GRANTS.clear();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1d0e7e00c0ffee");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        setFreeSpaceMb(512);
        // Any data source that is a file somewhere under the app's files directory reports a 1000
        // ms duration with no preparation delay; any other source gets no media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> isAppFile(app, source) ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        pointServerAt(serverUrl);
        setNetwork(true);
    }

    /** Free space of the data partition, in blocks of 4 KiB. */
    public static void setFreeSpaceMb(int megabytes) {
        // Each MiB is 256 blocks of 4 KiB, so the default 512 gives 131072 total, free and
        // available blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), megabytes * 256, megabytes * 256, megabytes * 256);
    }

    /**
     * Works only on static fields, since set is given a null owner; a wrong name throws
     * NoSuchFieldException.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Writes the test-server file where ServerAddress looks for it. */
    public static void pointServerAt(String serverUrl) throws Exception {
        // The path comes from ServerAddress's own private constant, so the file lands where the
        // app reads it.
        Field field = ServerAddress.class.getDeclaredField("CONFIG_FILE_PATH_FOR_TEST_SERVER");
        field.setAccessible(true);
        File file = new File((String) field.get(null));
        file.getParentFile().mkdirs();
        // Replaces any earlier file; the URL is followed by one newline.
        Files.writeString(file.toPath(), serverUrl + "\n");
    }

    public static boolean isNetworkUp() {
        return sNetworkUp;
    }

    /** Wi-Fi comes or goes: the active network and each registered callback follow. */
    public static void setNetwork(boolean up) {
        sNetworkUp = up;
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the network is down, the capabilities carry no transport at all.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (up) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        // Callbacks run at once on the calling thread; a callback registered later learns the
        // state from PlatformConnectivity instead.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (up) {
                callback.onAvailable(WIFI);
            } else {
                callback.onLost(WIFI);
            }
        }
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The looper is idled and the condition checked before the clock, so even a 0 ms wait
        // looks at the condition once; a run can overshoot the limit by one idle and one 20 ms
        // sleep.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** How many toasts with this text were shown. */
    public static long toasts(String text) throws ReflectiveOperationException {
        // ShadowToast keeps the text in a private field, so it is read by reflection from each
        // toast's shadow.
        Field field = ShadowToast.class.getDeclaredField("text");
        field.setAccessible(true);
        long count = 0;
        for (Toast toast : shadowOf(app()).getShownToasts()) {
            // Equality is exact, and a toast with no text never matches.
            if (text.equals(field.get(Shadow.extract(toast)))) {
                count++;
            }
        }
        return count;
    }

    private static boolean isAppFile(Context context, DataSource source) {
        // Walks every path under the files directory and compares its DataSource with the
        // requested one; the try closes the stream, and a tree that cannot be walked counts as no
        // match.
        try (Stream<Path> files = Files.walk(context.getFilesDir().toPath())) {
            return files.anyMatch(path -> DataSource.toDataSource(path.toString()).equals(source));
        } catch (IOException e) {
            return false;
        }
    }
}
