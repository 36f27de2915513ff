/*
 * Stand-in for the app store's in-app review and update service, which can't be had here. Its
 * state is static, as the store outlives the app; it offers no newer version until a test or a
 * run calls offer.
 */
package store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import installer.InstallState;
import installer.InstallStateListener;
import rating.RatingInfo;
import rating.RatingManager;
import tasks.PendingTask;
import update.UpdateInfo;
import update.UpdateManager;

public class AppStore implements RatingManager, UpdateManager {
    private static int offeredVersion;
    private static int installedVersion;
    private static int installStatus;
    /** How many review flows have been shown. */
    public static int reviewsShown;

    private final Context context;
    private final List<InstallStateListener> listeners = new ArrayList<>();

    public AppStore(Context context) {
        this.context = context;
    }

    /** The store as a test or run finds it: versionCode on offer, nothing downloaded yet. */
    public static void offer(int versionCode) {
        offeredVersion = versionCode;
        installedVersion = 0;
        installStatus = 0;
    }

    @Override
    public PendingTask<RatingInfo> requestFlow() {
        return done(new RatingInfo());
    }

    @Override
    public PendingTask<Void> launchFlow(Activity activity, RatingInfo info) {
        reviewsShown++;
        Log.i("AppStore", "review flow shown");
        return done(null);
    }

    @Override
    public void registerListener(InstallStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(InstallStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public PendingTask<UpdateInfo> getUpdateInfo() {
        int availability = installStatus == 11 ? 3 : offeredVersion > installed() ? 2 : 1;
        return done(new UpdateInfo(context.getPackageName(), offeredVersion, availability, installStatus));
    }

    /** Downloads on the main looper, then tells every registered listener. */
    @Override
    public boolean startUpdateFlow(UpdateInfo info, int updateType, Activity activity, int requestCode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            installStatus = 11;
            for (InstallStateListener listener : listeners) {
                listener.onStateUpdate(new InstallState(11));
            }
        });
        return true;
    }

    /** Installs the downloaded version and restarts the app. */
    @Override
    public void completeUpdate() {
        installedVersion = offeredVersion;
        installStatus = 0;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launch);
    }

    private int installed() {
        try {
            return Math.max(installedVersion, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> PendingTask<T> done(T result) {
        PendingTask<T> task = new PendingTask<>();
        task.setResult(result);
        return task;
    }
}
