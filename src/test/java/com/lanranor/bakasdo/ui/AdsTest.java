/*
 * Robolectric tests of ad placement. The setup serves one board of six pins, starts MainActivity
 * and waits for the grid; the tests then check the banner, the native ad positions before and
 * after a search, the ad log line, and the app-open ad after a notification grant. wrapped() skips
 * loading and sets a fresh NativeAdAdapter over local pins to check the position arithmetic at its
 * edges.
 */
package com.lanranor.bakasdo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanranor.bakasdo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.Settings;
import gallery.NativeAdAdapter;
import gallery.Pin;
import gallery.PinAdapter;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public Launch launch = new Launch();
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Four of the six descriptions hold "red", which the search test relies on.
        launch.serve(new String[] {"red a", "red b", "red c", "red d", "blue e", "red f"});
        activity = Launch.start();
        // Six pins plus 6 / 4 = 1 ad give seven cells.
        Launch.until(() -> Launch.grid(activity).size() == 7);
    }

    @Test
    public void theBannerAndAnAdAfterEveryFourPinsAlsoAfterASearch() throws Exception {
        RelativeLayout banner = activity.findViewById(R.id.layoutBanner);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        // isAd(4) places the ad after "red d", and position 5 maps back to inner index 4, "blue
        // e".
        assertEquals(Arrays.asList("red a", "red b", "red c", "red d", "Ad", "blue e", "red f"), Launch.grid(activity));
        assertTrue(ShadowLog.getLogsForTag("AdNetwork").stream().anyMatch(log -> log.msg.equals("native ad for " + Settings.nativeAdUnit)));
        ((SearchView) activity.findViewById(R.id.searchMenu)).setQuery("red", true);
        // The "red" query keeps five pins, giving 5 + 5 / 4 = 6 cells; PinAdapter.refresh reaches
        // the wrapper through its onChanged observer.
        Launch.until(() -> Launch.grid(activity).equals(Arrays.asList("red a", "red b", "red c", "red d", "Ad", "red f")));
    }

    @Test
    public void theAppOpenAdShowsOnlyAfterAGrant() {
        assertNull(ShadowDialog.getLatestDialog());
        // A grant for request code 1 stores showOpenAds as true (see ScreenTest), which
        // AppSetup.launch reads on the next start.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {PackageManager.PERMISSION_GRANTED});
        Launch.start();
        // The app-open ad is expected to show as a dialog on that second start.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private List<String> wrapped(int count) {
        List<Pin> pins = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Image URLs point at the test server; only the descriptions are checked.
            pins.add(new Pin(i, Settings.apiUrl + "/none", "p" + i));
        }
        RecyclerView grid = activity.findViewById(R.id.rvImages);
        // Replaces the adapter MainActivity set and passes option 4 explicitly.
        grid.setAdapter(NativeAdAdapter.Builder.create("unit", new PinAdapter(activity, pins), "small").option(4).build());
        return Launch.grid(activity);
    }

    @Test
    public void nativeAdPositionsAtTheEdges() {
        // Zero pins give no cells, three give no ad, and eight give 8 + 2 = 10 cells with ads at
        // positions 4 and 9.
        assertEquals(Arrays.asList(), wrapped(0));
        assertEquals(Arrays.asList("p0", "p1", "p2"), wrapped(3));
        assertEquals(Arrays.asList("p0", "p1", "p2", "p3", "Ad", "p4", "p5", "p6", "p7", "Ad"), wrapped(8));
    }
}
