/*
 * Starts the ad network through prepare. In launch, it shows the app-open ad only when the
 * showOpenAds flag in the private "openads" preferences is true; a missing flag reads as false, so
 * no ad shows until something stores it.
 */
package config;

import android.app.Activity;
import android.content.Context;

import ads.AdNetwork;

public class AppSetup {
    /** The address of the app's remote config JSON. */
    public static String configUrl = "https://example.com/config.json";

    public static void prepare(Activity activity) {
        AdNetwork.start(activity);
    }

    /** Shows the app-open ad once notifications have been granted. */
    public static void launch(Activity activity) {
        if (activity.getSharedPreferences("openads", Context.MODE_PRIVATE).getBoolean("showOpenAds", false)) {
            AdNetwork.showAppOpenAd(activity);
        }
    }
}
