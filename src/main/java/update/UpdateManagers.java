package update;

import android.content.Context;

import store.AppStore;

public class UpdateManagers {
    public static UpdateManager create(Context context) {
        return new AppStore(context);
    }
}
