package com.sec.android.app.ve.vebgm;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The picker a calling app starts: its tabs, rows, preview, hand-back, My Music and media button.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp(Device.NO_SERVER);
    }

    @Test
    public void opensWithTenTabsAndTheCallersSongSelected() {
        PickerScreen screen = PickerScreen.start("MV", "Memories");

        assertEquals(List.of("Relaxing", "*Sentimental", "Lounge", "Mystery", "Lovely", "Happy", "Intense", "Comics",
                "Dynamic", "Upbeat"), screen.tabs());
        assertEquals(1, screen.pager().getCurrentItem());
        assertEquals(List.of("Memories [selected] [downloaded]"), screen.rows());
    }
}
