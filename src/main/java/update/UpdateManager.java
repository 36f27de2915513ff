package update;

import android.app.Activity;
import android.content.IntentSender;

import installer.InstallStateListener;
import tasks.PendingTask;

public interface UpdateManager {
    void registerListener(InstallStateListener listener);

    void unregisterListener(InstallStateListener listener);

    PendingTask<UpdateInfo> getUpdateInfo();

    boolean startUpdateFlow(UpdateInfo info, int updateType, Activity activity, int requestCode) throws IntentSender.SendIntentException;

    void completeUpdate();
}
