package rating;

import android.app.Activity;

import tasks.PendingTask;

public interface RatingManager {
    PendingTask<RatingInfo> requestFlow();

    PendingTask<Void> launchFlow(Activity activity, RatingInfo info);
}
