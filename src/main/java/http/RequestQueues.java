/*
 * Builds Volley queues whose HTTP stack rewrites each URL that starts with BOARDS onto
 * Settings.apiUrl, read per request. With apiUrl set to a test server's url, BOARDS + "/u/b1"
 * becomes that url + "/u/b1"; other URLs pass unchanged.
 */
package http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import config.Settings;

public class RequestQueues {
    private static final String BOARDS = "https://api.pinterest.com";

    /** A Volley queue that sends the boards' fixed address to Settings.apiUrl. */
    public static RequestQueue newQueue(Context context) {
        return Volley.newRequestQueue(context, new HurlStack(url -> url.startsWith(BOARDS) ? Settings.apiUrl + url.substring(BOARDS.length()) : url));
    }
}
