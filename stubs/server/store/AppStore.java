/*
 * Stand-in for the app store, whose in-app update and review service can't be had here. Under
 * Robolectric it takes the place of the store libraries' two factories and hands the app the
 * libraries' own fake managers. Its state is static, as the store outlives the app; it offers no
 * newer version until a test or a run calls offer.
 */
package store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class AppStore extends FakeAppUpdateManager {
    private static AppStore store;
    /** How many review flows have been shown. */
    public static int reviewsShown;

    private final Context context;

    private AppStore(Context context) {
        super(context);
        this.context = context;
    }

    /** The store as a test or run finds it: versionCode on offer, nothing downloaded yet. */
    public static void offer(int versionCode) {
        Context context = RuntimeEnvironment.getApplication();
        store = new AppStore(context);
        try {
            if (versionCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode) {
                store.setUpdateAvailable(versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user accepts, and the update downloads on the main looper. */
    @Override
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) {
        boolean started = super.startUpdateFlowForResult(info, updateType, activity, requestCode);
        // FakeAppUpdateManager on its own waits for a test to call these three. Posted here, they
        // run only when the main looper next idles, after the flow call has returned.
        new Handler(Looper.getMainLooper()).post(() -> {
            userAcceptsUpdate();
            downloadStarts();
            downloadCompletes();
        });
        return started;
    }

    /** Installs the downloaded version and restarts the app. */
    @Override
    public Task<Void> completeUpdate() {
        Task<Void> task = super.completeUpdate();
        installCompletes();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launch);
        return task;
    }

    @Implements(AppUpdateManagerFactory.class)
    public static class Updates {
        @Implementation
        protected static AppUpdateManager create(Context context) {
            // The real factory gives a manager backed by the store; this one gives the single
            // static fake, made with no update on offer if offer has not run yet.
            if (store == null) {
                offer(0);
            }
            return store;
        }
    }

    @Implements(ReviewManagerFactory.class)
    public static class Reviews {
        @Implementation
        protected static ReviewManager create(Context context) {
            return new FakeReviewManager(context) {
                @Override
                public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                    reviewsShown++;
                    return super.launchReviewFlow(activity, info);
                }
            };
        }
    }
}
