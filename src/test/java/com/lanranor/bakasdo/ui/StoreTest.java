/*
 * Checks how a MainActivity start handles the update store and the review flow against AppStore's
 * static fake, in three cases: nothing newer, a newer version that downloads and restarts the app,
 * and a download finished before the start. After each test the store goes back to offering
 * nothing, since its static state would otherwise carry into the next test.
 */
package com.lanranor.bakasdo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.lanranor.bakasdo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import store.AppStore;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Rule
    public Launch launch = new Launch();

    @Before
    public void serve() throws Exception {
        launch.serve(new String[] {"one"});
    }

    @After
    public void restore() {
        AppStore.offer(0);
    }

    private static List<View> restartPrompt(MainActivity activity) {
        return Launch.find(activity, "An update has just been downloaded.");
    }

    @Test
    public void withNothingNewAStartSaysSoAndLaunchesTheReview() throws Exception {
        // reviewsShown is static and never reset, so the test expects one more review than before
        // rather than a fixed total.
        int reviews = AppStore.reviewsShown;
        MainActivity activity = Launch.start();
        assertEquals("No Update Available", ShadowToast.getTextOfLatestToast());
        Launch.idle(100);
        assertTrue(restartPrompt(activity).isEmpty());
        assertEquals(reviews + 1, AppStore.reviewsShown);
    }

    @Test
    public void aNewerVersionDownloadsPromptsAndRestartsIntoIt() throws Exception {
        // Version 2 counts as newer only if the installed versionCode is below 2, since offer
        // compares the two.
        AppStore.offer(2);
        MainActivity activity = Launch.start();
        Launch.until(() -> !restartPrompt(activity).isEmpty());
        List<View> restart = Launch.find(activity, "RESTART");
        assertEquals(activity.getColor(R.color.orange), ((TextView) restart.get(0)).getCurrentTextColor());
        restart.get(0).performClick();
        Launch.until(() -> restartPrompt(activity).isEmpty());
        // completeUpdate starts the app's launch intent, which Robolectric records instead of
        // running, so the next started activity must be MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Launch.start();
        assertEquals("No Update Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStartWhileADownloadWaitsPromptsAtOnce() throws Exception {
        AppStore.offer(2);
        AppUpdateManager store = AppUpdateManagerFactory.create(RuntimeEnvironment.getApplication());
        // The update is accepted and downloaded before any activity exists. The factory hands back
        // the same static store the app will get, and idling the main looper runs the accept and
        // download steps that startUpdateFlowForResult posted.
        store.startUpdateFlowForResult(store.getAppUpdateInfo().getResult(), AppUpdateType.FLEXIBLE, (Activity) null, 17326);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = Launch.start();
        assertFalse(ShadowLog.getLogsForTag("Update").isEmpty());
        Launch.until(() -> !restartPrompt(activity).isEmpty());
    }
}
