/*
 * Robolectric tests of how MainActivity finds its boards: through the served config, through
 * Settings when remoteConfig is "0", not at all when the config fails, and in board order until a
 * board is missing. Each test serves boards through Launch and compares the laid-out grid.
 */
package com.lanranor.bakasdo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.lanranor.bakasdo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import config.Settings;

@RunWith(RobolectricTestRunner.class)
public class BoardsTest {
    @Rule
    public Launch launch = new Launch();

    @After
    public void restore() {
        // Settings is static and shared by later tests in the process, so the "0" set below is
        // undone after each test.
        Settings.remoteConfig = "1";
    }

    private static final String[][] TEN = {{"one a", "one b"}, {"two"}, {"three"}, {"four"}, {"five"}, {"six"}, {"seven"}, {"eight"}, {"nine"}, {"ten"}};
    /**
     * TEN holds 11 pins in board order; with an ad after every four, that gives 11 + 11 / 4 = 13
     * cells, with ads at positions 4 and 9.
     */
    private static final List<String> GRID = Arrays.asList("one a", "one b", "two", "three", "Ad", "four", "five", "six", "seven", "Ad", "eight", "nine", "ten");

    @Test
    public void theConfigLeadsToTenBoardsInOrder() throws Exception {
        launch.serve(TEN);
        MainActivity activity = Launch.start();
        Launch.until(() -> Launch.grid(activity).size() == GRID.size());
        assertEquals(GRID, Launch.grid(activity));
    }

    @Test
    public void withoutRemoteConfigTheBoardsComeFromSettings() throws Exception {
        launch.serve(TEN);
        // Without config.json, the grid can only come from Settings, whose names match the served
        // folders u/b1 to u/b10.
        new File(launch.folder.getRoot(), "config.json").delete();
        Settings.remoteConfig = "0";
        Settings.username = "u";
        Settings.boardName = "b1";
        Settings.boardName2 = "b2";
        Settings.boardName3 = "b3";
        Settings.boardName4 = "b4";
        Settings.boardName5 = "b5";
        Settings.boardName6 = "b6";
        Settings.boardName7 = "b7";
        Settings.boardName8 = "b8";
        Settings.boardName9 = "b9";
        Settings.boardName10 = "b10";
        MainActivity activity = Launch.start();
        Launch.until(() -> Launch.grid(activity).size() == GRID.size());
        assertEquals(GRID, Launch.grid(activity));
    }

    @Test
    public void aFailedConfigShowsErrorAndLoadsNoBoard() throws Exception {
        launch.serve(TEN);
        // With remoteConfig still "1" and no config file, fetching the config fails.
        new File(launch.folder.getRoot(), "config.json").delete();
        MainActivity activity = Launch.start();
        Launch.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error"));
        // The pause gives any late load time to land before the check that no adapter was ever
        // set.
        Launch.idle(500);
        assertNull(((RecyclerView) activity.findViewById(R.id.rvImages)).getAdapter());
    }

    @Test
    public void aMissingBoardEndsTheChain() throws Exception {
        // The null third board means Launch creates no u/b3 folder; board four exists but is
        // expected never to appear.
        launch.serve(new String[][] {{"one"}, {"two"}, null, {"four"}});
        MainActivity activity = Launch.start();
        Launch.until(() -> Launch.grid(activity).size() == 2);
        // Idles so that any loading past the gap would show up in the grid.
        Launch.idle(500);
        assertEquals(Arrays.asList("one", "two"), Launch.grid(activity));
    }
}
