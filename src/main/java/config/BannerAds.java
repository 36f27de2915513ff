/*
 * Adds the ad network's banner view to the given layout, stretched to full width and as tall as
 * its content.
 */
package config;

import android.app.Activity;
import android.widget.RelativeLayout;

import ads.AdNetwork;

public class BannerAds {
    public static void show(Activity activity, RelativeLayout layout) {
        layout.addView(AdNetwork.banner(activity), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }
}
