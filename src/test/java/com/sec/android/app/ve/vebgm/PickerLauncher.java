package com.sec.android.app.ve.vebgm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the picker as a calling app does, with the RequestAPP and SelectedBGM given as -D
 * options, and prints what it shows; a picture of the screen goes to target/picker.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerLauncher {

    @Test
    public void launch() throws Exception {
        Device.setUp(Device.CLOUD);
        // A missing -D option becomes a null extra.
        PickerScreen screen = PickerScreen.start(System.getProperty("RequestAPP"), System.getProperty("SelectedBGM"));
        // Waits a little for the cloud stand-in's catalogue, when it runs.
        Device.idleUntil(() -> false, Long.getLong("wait", 3000));
        // One last idle runs work posted after the final poll, before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Tabs (* marks the shown one):");
        screen.tabs().forEach(tab -> System.out.println("  " + tab));
        System.out.println("Rows of the shown tab:");
        screen.rows().forEach(row -> System.out.println("  " + row));
        screen.saveScreen("target/picker.png");
        System.out.println("Screen saved to target/picker.png");
    }
}
