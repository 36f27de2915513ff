/*
 * Robolectric tests of searching, reloading and saving pins over two served boards: board one
 * holds "Red sunset" and "Red dusk", board two "Blue sky". Once the first grid appears, the setup
 * adds a third image to board one, so only a real reload can show "red noon". RELOADED is what a
 * single reload yields, and showsAfterReload checks that it stays that way.
 */
package com.lanranor.bakasdo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanranor.bakasdo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public Launch launch = new Launch();
    private MainActivity activity;
    private static final List<String> ALL = Arrays.asList("red sunset", "red dusk", "blue sky");
    /**
     * A reload gives four pins, 4 + 4 / 4 = 5 cells with the ad ending the group; a doubled load
     * would show more cells.
     */
    private static final List<String> RELOADED = Arrays.asList("red sunset", "red dusk", "red noon", "blue sky", "Ad");

    @Before
    public void start() throws Exception {
        launch.serve(new String[] {"Red sunset", "Red dusk"}, new String[] {"Blue sky"});
        activity = Launch.start();
        Launch.until(() -> Launch.grid(activity).equals(ALL));
        // Prefix 12 numbers the file after board one's 10 and 11, and RELOADED expects it as that
        // board's third pin.
        Files.write(new File(launch.folder.getRoot(), "u/b1/12_Red noon.png").toPath(), new byte[0]);
    }

    private void showsAfterReload(List<String> expected) throws Exception {
        Launch.until(() -> Launch.grid(activity).equals(expected));
        // The pause after the match lets a late second load arrive, which would change the grid
        // before the final check.
        Launch.idle(300);
        assertEquals(expected, Launch.grid(activity));
    }

    @Test
    public void theSearchViewFiltersFromAllPinsAndAnEmptyQueryReloads() throws Exception {
        SearchView search = activity.findViewById(R.id.searchMenu);
        search.setQuery("SUNSET", true);
        Launch.until(() -> Launch.grid(activity).equals(Arrays.asList("red sunset")));
        search.setQuery("red", true);
        // The "red" result lacks "red noon" because the filter works on the list loaded before
        // that file was written.
        Launch.until(() -> Launch.grid(activity).equals(Arrays.asList("red sunset", "red dusk")));
        // An empty query is expected to reload; two empty queries around a search must still end
        // with a single reload's pins.
        search.setQuery("", true);
        search.setQuery("red", true);
        search.setQuery("", true);
        showsAfterReload(RELOADED);
    }

    @Test
    public void aSearchFieldClearedAsTheScreenIsRecreatedLoadsEachPinOnce() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreating a separately built activity is expected to leave one copy of each pin in the
        // recreated screen.
        activity = controller.recreate().get();
        showsAfterReload(RELOADED);
    }

    @Test
    public void theTextFieldFilters() throws Exception {
        ((EditText) activity.findViewById(R.id.textSearch)).setText("blue");
        Launch.until(() -> Launch.grid(activity).equals(Arrays.asList("blue sky")));
    }

    @Test
    public void aSearchBeforeAnyBoardHasLoadedFiltersNothing() {
        // Without config.json no board loads and the grid has no adapter, so Launch.grid finds no
        // cells; typing into both fields must not throw.
        new File(launch.folder.getRoot(), "config.json").delete();
        MainActivity failed = Launch.start();
        ((EditText) failed.findViewById(R.id.textSearch)).setText("blue");
        ((SearchView) failed.findViewById(R.id.searchMenu)).setQuery("blue", true);
        assertEquals(Arrays.asList(), Launch.grid(failed));
    }

    @Test
    public void reloadDoesNotDoubleThePins() throws Exception {
        // The diff menu item is expected to reload, giving one copy of each pin.
        Launch.menu(activity, R.id.diff);
        showsAfterReload(RELOADED);
    }

    @Test
    public void aTappedPinIsSavedOnceAndOutlivesTheActivity() throws Exception {
        RecyclerView grid = activity.findViewById(R.id.rvImages);
        // Child 1 is "red dusk"; on the second tap its id is already stored.
        grid.getChildAt(1).performClick();
        grid.getChildAt(1).performClick();
        assertTrue(ShadowToast.showedToast("Pin saved"));
        assertTrue(ShadowToast.showedToast("Pin already saved"));
        // Saved pins live in preferences, so a fresh activity's apply_all item is expected to show
        // just that pin.
        MainActivity again = Launch.start();
        Launch.menu(again, R.id.apply_all);
        assertEquals(Arrays.asList("red dusk"), Launch.grid(again));
    }
}
