package rating;

import android.content.Context;

import store.AppStore;

public class RatingManagers {
    public static RatingManager create(Context context) {
        return new AppStore(context);
    }
}
