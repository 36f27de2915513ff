/*
 * Robolectric tests of MainActivity's screen behavior beyond the grid: the share and rate actions,
 * the exit dialog opened by a double back press, process exit, the notification permission
 * request, the redirect setting and the handling of a folder grant result. Each test starts over a
 * one-pin board and waits for it; started() pulls the next launched intent from the shadow
 * activity.
 */
package com.lanranor.bakasdo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.lanranor.bakasdo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import config.Settings;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    /**
     * The store address that the share text and the rate intent are expected to carry.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.lanranor.bakasdo";
    @Rule
    public Launch launch = new Launch();
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        launch.serve(new String[] {"one"});
        activity = Launch.start();
        Launch.until(() -> Launch.grid(activity).size() == 1);
    }

    @After
    public void restore() {
        // Settings is static, so the redirect switch set in redirectOpensTheUrlAndFinishes is
        // turned off again for the next test.
        Settings.redirectEnabled = "0";
    }

    private Intent started() {
        // Robolectric removes each intent it returns, so consecutive calls yield the launches in
        // order.
        return shadowOf(activity).getNextStartedActivity();
    }

    private boolean dialogShown() {
        return activity.dialogLayout.getVisibility() == View.VISIBLE;
    }

    /** Back twice within two seconds; the window stays open while the clock stands. */
    private void openDialog() {
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(dialogShown());
    }

    @Test
    public void shareAndRateFromTheMenuHideTheDialog() {
        openDialog();
        Launch.menu(activity, R.id.shareapp);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.invite_message) + " " + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialogShown());
        openDialog();
        Launch.menu(activity, R.id.rateapp);
        assertEquals(Uri.parse(STORE), started().getData());
        assertFalse(dialogShown());
    }

    @Test
    public void theExitDialogsButtons() {
        openDialog();
        // Share from inside the dialog, unlike the menu's share, keeps the dialog open; Rate,
        // Install and Close hide it.
        Launch.click(activity, "Share");
        assertEquals(Intent.ACTION_SEND, started().getAction());
        assertTrue(dialogShown());
        Launch.click(activity, "Rate");
        assertEquals(Uri.parse(STORE), started().getData());
        assertFalse(dialogShown());
        openDialog();
        Launch.click(activity, "Install");
        // Install opens a store page whose id query parameter names the expected package.
        assertEquals("com.example.brainquiz", started().getData().getQueryParameter("id"));
        assertFalse(dialogShown());
        openDialog();
        Launch.click(activity, "Close");
        assertFalse(dialogShown());
    }

    @Test
    public void exitEndsTheProcess() {
        Integer[] exit = new Integer[1];
        // Catches System.exit without stopping the test JVM: checkExit records the status and
        // throws.
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, including the setSecurityManager(null) call in the finally
            // block.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            openDialog();
            // The SecurityException from checkExit propagates out of the click and is swallowed by
            // the catch below.
            Launch.click(activity, "Exit");
        } catch (RuntimeException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), exit[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWarnsThenOpensTheDialogWithinTwoSeconds() {
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShown());
        activity.onBackPressed();
        assertTrue(dialogShown());
        Launch.click(activity, "Close");
        // Advances the main looper's clock past the two-second window, so the next back press
        // starts over with a warning toast instead of opening the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        int toasts = ShadowToast.shownToastCount();
        activity.onBackPressed();
        assertFalse(dialogShown());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void notificationsAreAskedForAndOnlyAGrantTurnsOnOpenAds() {
        // Starting the activity is expected to request POST_NOTIFICATIONS.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        String[] asked = {Manifest.permission.POST_NOTIFICATIONS};
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Ouch, this is gonna hurt without notifications", ShadowToast.getTextOfLatestToast());
        // A denial only shows a toast; the flag that AppSetup.launch reads is left unset.
        assertFalse(activity.getSharedPreferences("openads", Activity.MODE_PRIVATE).contains("showOpenAds"));
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Woho, you have enabled notifications!", ShadowToast.getTextOfLatestToast());
        // A grant stores showOpenAds as true, which AppSetup.launch reads on a later start.
        assertTrue(activity.getSharedPreferences("openads", Activity.MODE_PRIVATE).getBoolean("showOpenAds", false));
    }

    @Test
    public void redirectOpensTheUrlAndFinishes() {
        Settings.redirectEnabled = "1";
        Settings.redirectUrl = "https://example.org/elsewhere";
        // Redirect settings take effect at start, so a fresh activity is built after setting them,
        // and started() now inspects that one.
        activity = Launch.start();
        assertEquals(Uri.parse(Settings.redirectUrl), started().getData());
        assertTrue(activity.isFinishing());
        assertFalse(dialogShown());
    }

    @Test
    public void theUpdateResultKeepsTheReadAndWriteGrant() {
        // A null result and one without data come first and must not throw; the assertions below
        // show that neither persisted a grant, since entry 0 is the later uri.
        activity.onActivityResult(17326, Activity.RESULT_OK, null);
        activity.onActivityResult(17326, Activity.RESULT_OK, new Intent());
        Uri uri = Uri.parse("content://com.lanranor.bakasdo.files/tree/1");
        // FLAG_ACTIVITY_NEW_TASK comes along with the read and write flags; the test checks that
        // the persisted grant is for this uri and includes write access.
        Intent result = new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.onActivityResult(17326, Activity.RESULT_OK, result);
        assertEquals(uri, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().get(0).isWritePermission());
    }
}
