/*
 * Stand-in for the ad network's SDK, which can't be had here: its banner, native ad and
 * app-open ad are plain solid placeholders with the word "Ad".
 */
package ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdNetwork {
    public static void start(Context context) {
        Log.i("AdNetwork", "started");
    }

    public static View banner(Context context) {
        return placeholder(context, Color.rgb(0, 121, 107), 50);
    }

    public static View nativeAd(Context context, String unit, String template) {
        Log.i("AdNetwork", "native ad for " + unit);
        return placeholder(context, Color.rgb(69, 90, 100), 120);
    }

    public static void showAppOpenAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(placeholder(activity, Color.rgb(48, 63, 159), 300));
        dialog.show();
    }

    private static TextView placeholder(Context context, int colour, int heightDp) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(colour);
        view.setMinHeight((int) (heightDp * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
