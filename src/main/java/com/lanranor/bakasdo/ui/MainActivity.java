/*
 * Shows a two-column grid of pins fetched board by board from a remote pins endpoint. It also
 * filters the grid by search text, can switch to saved pins, runs Play in-app update and review
 * prompts, shows a banner, and puts up an exit dialog on a double back press. onCreate sets up the
 * views, then either calls loadConfig, which fills the static Settings board names before starting
 * the board chain, or calls loadDefaultPins directly. Each loader appends to the shared pins field
 * and, on success, starts the next board's request. Replacing pins with a new list cuts off any
 * chain still in flight. The update check registers installListener, which onDestroy unregisters.
 */
package com.lanranor.bakasdo.ui;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.lanranor.bakasdo.R;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppSetup;
import config.BannerAds;
import config.Settings;
import gallery.NativeAdAdapter;
import gallery.Pin;
import gallery.PinAdapter;
import gallery.SavedPinAdapter;
import gallery.SavedPins;
import http.RequestQueues;

public class MainActivity extends AppCompatActivity {
    /**
     * Created and filled by startReview; nothing else reads them.
     */
    ReviewManager reviewManager;
    ReviewInfo reviewInfo;
    RelativeLayout bannerLayout;

    /**
     * Assigned in onCreate before any loader or menu item can set an adapter on it; every board
     * response replaces its adapter.
     */
    RecyclerView recyclerView;
    /**
     * Set only when the saved-pins menu item is chosen; each choice creates a new SavedPins.
     */
    SavedPins loader;
    /**
     * The PinAdapter over pins built by the latest parsed board response. It stays null until the
     * first one arrives, which is why the search handlers test it before filtering.
     */
    PinAdapter adapter;
    /**
     * Created in startAppUpdateCheck, which onCreate always calls; onDestroy and the snackbar's
     * RESTART action both use it.
     */
    AppUpdateManager updateManager;
    Task<AppUpdateInfo> updateTask;
    /**
     * Raw list shared by every loader. Its identity, not just its content, decides whether a late
     * response is still applied.
     */
    List pins;
    Boolean adFlag = false;

    /**
     * True for two seconds after a first back press; a second press in that window opens the exit
     * dialog.
     */
    boolean exitPending = false;
    public static String savedValue;
    public static String defaultValue = "0";


    /**
     * Assigned at the end of onCreate. The click handlers and menu items that show or hide it
     * assume onCreate has completed.
     */
    public RelativeLayout dialogLayout;

    /**
     * Asks the review manager for review info and launches the review flow only when that request
     * succeeds. A failed request shows nothing. The launch's failure and completion listeners take
     * no action, so the screen continues the same whatever the user does.
     */
    private void startReview() {

        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> task = reviewManager.requestReviewFlow();
        task.addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                reviewInfo = task1.getResult();
                reviewManager.launchReviewFlow(this, reviewInfo)
                        .addOnFailureListener(e -> {
                        })
                        .addOnCompleteListener(aVoid -> {
                        });
            }
        });
    }

    /**
     * Registers installListener before asking for update info, so a DOWNLOADED status reported
     * after a flexible flow starts reaches the listener and brings up the restart prompt.
     */
    private void startAppUpdateCheck() {

        updateManager = AppUpdateManagerFactory.create(this);

        updateManager.registerListener(installListener);

        updateTask = updateManager.getAppUpdateInfo();

        // Runs only when the info request succeeds; a failed request shows neither the toast nor
        // any prompt.
        updateTask.addOnSuccessListener(appUpdateInfo -> {
            Log.d("appUpdateInfo :", "packageName :" + appUpdateInfo.packageName()
                    + ", availableVersionCode :" + appUpdateInfo.availableVersionCode()
                    + ", updateAvailability :" + appUpdateInfo.updateAvailability()
                    + ", installStatus :" + appUpdateInfo.installStatus()
            );

            // Three outcomes: an update that allows the flexible type starts that flow; an update
            // already in progress jumps straight to the restart prompt; anything else, including
            // an available update that only allows the immediate type, shows the toast.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                startFlexibleUpdate(appUpdateInfo);
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                Log.d("Update", "3");
                showRestartSnackbar();
            } else {
                Toast.makeText(this, "No Update Available", Toast.LENGTH_SHORT).show();
                Log.d("NoUpdateAvailable", "update is not there ");
            }
        });
    }

    /**
     * Reached from an update in progress, from installListener and from awaitUpdateDownload, so the
     * prompt can appear more than once.
     */
    private void showRestartSnackbar() {

        // LENGTH_INDEFINITE keeps the bar up until RESTART is pressed or the bar is dismissed.
        // completeUpdate installs the downloaded update, and the app restarts to apply it.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.main), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", view -> updateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.orange));
        snackbar.show();
    }

    /**
     * Reacts only to DOWNLOADED; downloading, installing, failed and other statuses pass without
     * any visible effect.
     */
    InstallStateUpdatedListener installListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            Log.d("InstallDownloded", "InstallStatus sucsses");
            showRestartSnackbar();
        }
    };

    /**
     * Starts the flow and then checks once for a finished download. If the intent cannot be sent,
     * the error is logged and awaitUpdateDownload is skipped.
     */
    private void startFlexibleUpdate(AppUpdateInfo appUpdateInfo) {
        try {
            // 17326 is the request code that onActivityResult checks. FLEXIBLE is the same update
            // type tested with isUpdateTypeAllowed before this call.
            updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 17326);
            awaitUpdateDownload();
        } catch (IntentSender.SendIntentException e) {
            Log.e("error","error",e);
        }

    }

    /**
     * Checks only once, right after the flow starts. It prompts only if the install status is
     * already DOWNLOADED then; otherwise installListener has to bring up the prompt later.
     */
    private void awaitUpdateDownload() {

        updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                showRestartSnackbar();
            }
        });
    }
    /**
     * Fetches the remote config with a single GET. A network error shows a toast with the error
     * text and loads no boards at all.
     */
    public void loadConfig(){

        String url = AppSetup.configUrl;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
                response -> {
                    try {
                        // The response must be an object with a "Wallpaper" array. Each element
                        // needs all eleven keys; a missing one throws JSONException and ends the
                        // loop, though chains started for earlier elements keep running.
                        JSONObject object = new JSONObject(response);

                        JSONArray array = object.getJSONArray("Wallpaper");

                        // Every element overwrites the same static Settings fields and starts its
                        // own chain. The first URL of each chain uses that element's values. Later
                        // boards read Settings only when their step runs, by which time the last
                        // element's values are in place. An empty array loads nothing. The new list
                        // stops a chain that a cleared search started while the config loaded.
                        pins = new ArrayList();
                        for (int i = 0; i < array.length(); i++){

                            JSONObject object1 = array.getJSONObject(i);
                            Settings.username = object1.getString("username");
                            Settings.boardName = object1.getString("dasboard_name");
                            Settings.boardName2 = object1.getString("dasboard_name2");
                            Settings.boardName3 = object1.getString("dasboard_name3");
                            Settings.boardName4 = object1.getString("dasboard_name4");
                            Settings.boardName5 = object1.getString("dasboard_name5");
                            Settings.boardName6 = object1.getString("dasboard_name6");
                            Settings.boardName7 = object1.getString("dasboard_name7");
                            Settings.boardName8 = object1.getString("dasboard_name8");
                            Settings.boardName9 = object1.getString("dasboard_name9");
                            Settings.boardName10 = object1.getString("dasboard_name10");
                            // Board chains started here each capture the same new list, so several
                            // elements feed one grid.
                            loadDefaultPins();
                        }
                    } catch (JSONException e) {
                        Log.e("error","error",e);
                    }

                }, error -> Toast.makeText(MainActivity.this, "Error"+ error.toString(), Toast.LENGTH_SHORT).show());

        // Uses the activity as context, while the board loaders pass the application context.
        RequestQueues.newQueue(this).add(stringRequest);
    }

    public void loadDefaultPins(){
        // Starts the board chain. This request reads boardName, and each successful response calls
        // the next loader in turn: boardName2 through boardName10, via loadBoard2 through
        // loadBoard9 and then loadBoardTen. A network error or a JSONException at any step ends
        // the chain there, so later boards are never requested. So does a response that arrives
        // after pins has been replaced by a new list: the chain started for that list fills it.
        String url = "https://api.pinterest.com/v3/pidgets/boards/"+ Settings.username +"/"+Settings.boardName+"/pins/";

        // Captured when the request is built, so the response can tell whether pins was replaced
        // while it was in flight.
        List chainPins = pins;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
                response -> {
                    // A stale response returns before parsing, so it neither adds pins nor calls
                    // the next board.
                    if (chainPins != pins) return;
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        JSONObject dataObject = responseObject.getJSONObject("data");
                        JSONArray pinsArray = dataObject.getJSONArray("pins");
                        int count = pinsArray.length();
                        // A pin missing id, description or images.564x.url throws JSONException
                        // partway through. Pins parsed before it stay in the list, but the adapter
                        // is not rebuilt and loadBoard2 is not called.
                        for (int i = 0; i < count; i++){
                            JSONObject urlObject = pinsArray.getJSONObject(i);
                            int pinId = urlObject.getInt("id");
                            String description = urlObject.getString("description");
                            JSONObject imageObject = urlObject.getJSONObject("images");
                            JSONObject getImageUrlObject = imageObject.getJSONObject("564x");
                            String imageUrl = getImageUrlObject.getString("url");
                            // The description is stored in lower case, so whatever PinAdapter does
                            // with descriptions sees only lower-case text.
                            Pin newStorageImageObj = new Pin(pinId,imageUrl,description.toLowerCase());
                            // Pins are added to the list that the pins field referred to when the
                            // request went out. Callers that want a fresh grid replace pins with a
                            // new list before calling loadDefaultPins. Each step rebuilds the
                            // adapter over the whole list so far, so boards of 25 and 30 pins give
                            // a grid of 25 and then 55.
                            pins.add(newStorageImageObj);

                        }

                        // A new adapter over the same list, so the grid reflects everything loaded
                        // so far, not just this board.
                        adapter = new PinAdapter(this, pins);
                        recyclerView.setAdapter(adapter);

                        // Check native ad is enabled
                        if (Settings.nativeAdEnabled.equals("1")) {
                            // Check Unit Is Not empty
                            if (!Settings.nativeAdUnit.isEmpty()) {
                                // Ad Nativetive select
                                NativeAdAdapter nativeExpressAdAdapter = NativeAdAdapter.Builder.create(Settings.nativeAdUnit, adapter, "small").option(Settings.nativeAdOption).build();
                                recyclerView.setAdapter(nativeExpressAdAdapter);
                                // Here refresh runs only inside the ad branch; the later board
                                // loaders call it whether or not the wrapper is used.
                                adapter.refresh();
                            }

                        }

                        // Called only after parsing and adapter setup finish without an exception.
                        loadBoard2();

                    } catch (JSONException e) {
                        Log.e("error","error",e);
                    }

                }, error -> {});

        // The empty error listener means a failed board request ends the chain with no message.
        RequestQueues.newQueue(getApplicationContext()).add(stringRequest);
    }

    /**
     * Last step of the chain: it parses boardName10 the same way as the earlier boards but calls
     * no further loader. A malformed response keeps any pins added before the failure and leaves
     * the previous adapter in the grid.
     */
    public void loadBoardTen(){
        String boardTen = "https://api.pinterest.com/v3/pidgets/boards/"+Settings.username+"/"+Settings.boardName10+"/pins/";

        List chainPins = pins;
        StringRequest pinterest = new StringRequest(Request.Method.GET, boardTen, response -> {
            if (chainPins != pins) return;

            try {
                JSONObject responseObject = new JSONObject(response);
                JSONObject dataObject = responseObject.getJSONObject("data");
                JSONArray pinsArray = dataObject.getJSONArray("pins");
                int count = pinsArray.length();
                for (int i = 0; i < count; i++){
                    JSONObject urlObject = pinsArray.getJSONObject(i);
                    int pinId = urlObject.getInt("id");
                    String description = urlObject.getString("description");
                    JSONObject imageObject = urlObject.getJSONObject("images");
                    JSONObject getImageUrlObject = imageObject.getJSONObject("564x");
                    String imageUrl = getImageUrlObject.getString("url");
                    Pin newStorageImageObj = new Pin(pinId,imageUrl,description.toLowerCase());
                    pins.add(newStorageImageObj);

                }

                adapter = new PinAdapter(this, pins);
                recyclerView.setAdapter(adapter);

                // Check native ad is enabled
                if (Settings.nativeAdEnabled.equals("1")) {
                    // Check Unit Is Not empty
                    if (!Settings.nativeAdUnit.isEmpty()) {
                        // Ad Nativetive select
                        NativeAdAdapter nativeExpressAdAdapter = NativeAdAdapter.Builder.create(Settings.nativeAdUnit, adapter, "small").option(Settings.nativeAdOption).build();
                        recyclerView.setAdapter(nativeExpressAdAdapter);
                    }

                }

                // Runs on the plain adapter even when the wrapper is displayed, since the wrapper
                // was built around it.
                adapter.refresh();

            } catch (JSONException e) {
            }

        }, error -> {});

        RequestQueues.newQueue(getApplicationContext()).add(pinterest);

    }

    /**
     * Second step: loads boardName2 with the same stale check, parsing and grid rebuild as
     * loadDefaultPins, then calls loadBoard3 only on success.
     */
    public void loadBoard2(){

        String url = "https://api.pinterest.com/v3/pidgets/boards/"+Settings.username+"/"+Settings.boardName2+"/pins/";

        List chainPins = pins;
        StringRequest pinterest = new StringRequest(Request.Method.GET, url, response -> {
            if (chainPins != pins) return;

            try {
                JSONObject responseObject = new JSONObject(response);
                JSONObject dataObject = responseObject.getJSONObject("data");
                JSONArray pinsArray = dataObject.getJSONArray("pins");
                int count = pinsArray.length();
                for (int i = 0; i < count; i++){
                    JSONObject urlObject = pinsArray.getJSONObject(i);
                    int pinId = urlObject.getInt("id");
                    String description = urlObject.getString("description");
                    JSONObject imageObject = urlObject.getJSONObject("images");
                    JSONObject getImageUrlObject = imageObject.getJSONObject("564x");
                    String imageUrl = getImageUrlObject.getString("url");
                    Pin newStorageImageObj = new Pin(pinId,imageUrl,description.toLowerCase());
                    pins.add(newStorageImageObj);

                }

                adapter = new PinAdapter(this, pins);
                recyclerView.setAdapter(adapter);

                // Check native ad is enabled
                if (Settings.nativeAdEnabled.equals("1")) {
                    // Check Unit Is Not empty
                    if (!Settings.nativeAdUnit.isEmpty()) {
                        // Ad Nativetive select
                        NativeAdAdapter nativeExpressAdAdapter = NativeAdAdapter.Builder.create(Settings.nativeAdUnit, adapter, "small").option(Settings.nativeAdOption).build();
                        recyclerView.setAdapter(nativeExpressAdAdapter);
                    }

                }

                adapter.refresh();
                // Reached only if every pin parsed; a JSONException skips it and ends the chain
                // silently.
                loadBoard3();

            } catch (JSONException e) {
            }

        }, error -> {});

        RequestQueues.newQueue(getApplicationContext()).add(pinterest);

    }

    /**
     * Third step: loads boardName3 and calls loadBoard4 only on success.
     */
    public void loadBoard3(){

        String url = "https://api.pinterest.com/v3/pidgets/boards/"+Settings.username+"/"+Settings.boardName3+"/pins/";

        List chainPins = pins;
        StringRequest pinterest = new StringRequest(Request.Method.GET, url, response -> {
            if (chainPins != pins) return;

            try {
                JSONObject responseObject = new JSONObject(response);
                JSONObject dataObject = responseObject.getJSONObject("data");
                JSONArray pinsArray = dataObject.getJSONArray("pins");
                int count = pinsArray.length();
                for (int i = 0; i < count; i++){
                    JSONObject urlObject = pinsArray.getJSONObject(i);
                    int pinId = urlObject.getInt("id");
                    String description = urlObject.getString("description");
                    JSONObject imageObject = urlObject.getJSONObject("images");
                    JSONObject getImageUrlObject = imageObject.getJSONObject("564x");
                    String imageUrl = getImageUrlObject.getString("url");
                    Pin newStorageImageObj = new Pin(pinId,imageUrl,description.toLowerCase());
                    pins.add(newStorageImageObj);

                }

                adapter = new PinAdapter(this, pins);
                recyclerView.setAdapter(adapter);

                // Check native ad is enabled
                if (Settings.nativeAdEnabled.equals("1")) {
                    // Check Unit Is Not empty
                    if (!Settings.nativeAdUnit.isEmpty()) {
                        // Ad Nativetive select
                        NativeAdAdapter nativeExpressAdAdapter = NativeAdAdapter.Builder.create(Settings.nativeAdUnit, adapter, "small").option(Settings.nativeAdOption).build();
                        recyclerView.setAdapter(nativeExpressAdAdapter);
                    }

                }

                adapter.refresh();
                loadBoard4();

            } catch (JSONException e) {
            }

        }, error -> {});

        RequestQueues.newQueue(getApplicationContext()).add(pinterest);

    }

    /**
     * Fourth step: loads boardName4 and calls loadBoard5 only on success.
     */
    public void loadBoard4(){
        String url = "https://api.pinterest.com/v3/pidgets/boards/"+Settings.username+"/"+Settings.boardName4+"/pins/";

        List chainPins = pins;
        StringRequest pinterest = new StringRequest(Request.Method.GET, url, response -> {
            if (chainPins != pins) return;

            try {
                JSONObject responseObject = new JSONObject(response);
                JSONObject dataObject = responseObject.getJSONObject("data");
                JSONArray pinsArray = dataObject.getJSONArray("pins");
                int count = pinsArray.length();
                for (int i = 0; i < count; i++){
                    JSONObject urlObject = pinsArray.getJSONObject(i);
                    int pinId = urlObject.getInt("id");
                    String description = urlObject.getString("description");
                    JSONObject imageObject = urlObject.getJSONObject("images");
                    JSONObject getImageUrlObject = imageObject.getJSONObject("564x");
                    String imageUrl = getImageUrlObject.getString("url");
                    Pin newStorageImageObj = new Pin(pinId,imageUrl,description.toLowerCase());
                    pins.add(newStorageImageObj);

                }

                adapter = new PinAdapter(this, pins);
                recyclerView.setAdapter(adapter);

                // Check native ad is enabled
                if (Settings.nativeAdEnabled.equals("1")) {
                    // Check Unit Is Not empty
                    if (!Settings.nativeAdUnit.isEmpty()) {
                        // Ad Nativetive select
                        NativeAdAdapter nativeExpressAdAdapter = NativeAdAdapter.Builder.create(Settings.nativeAdUnit, adapter, "small").option(Settings.nativeAdOption).build();
                        recyclerView.setAdapter(nativeExpressAdAdapter);
                    }

                }

                adapter.refresh();
                loadBoard5();

            } catch (JSONException e) {
            }

        }, error -> {});

        RequestQueues.newQueue(getApplicationContext()).add(pinterest);

    }

    /**
     * Fifth step: loads boardName5 and calls loadBoard6 only on success.
     */
    public void loadBoard5(){

        String url = "https://api.pinterest.com/v3/pidgets/boards/"+Settings.username+"/"+Settings.boardName5+"/pins/";

        List chainPins = pins;
        StringRequest pinterest = new StringRequest(Request.Method.GET, url, response -> {
            if (chainPins != pins) return;

            try {
                JSONObject responseObject = new JSONObject(response);
                JSONObject dataObject = responseObject.getJSONObject("data");
                JSONArray pinsArray = dataObject.getJSONArray("pins");
                int count = pinsArray.length();
                for (int i = 0; i < count; i++){
                    JSONObject urlObject = pinsArray.getJSONObject(i);
                    int pinId = urlObject.getInt("id");
                    String description = urlObject.getString("description");
                    JSONObject imageObject = urlObject.getJSONObject("images");
                    JSONObject getImageUrlObject = imageObject.getJSONObject("564x");
                    String imageUrl = getImageUrlObject.getString("url");
                    Pin newStorageImageObj = new Pin(pinId,imageUrl,description.toLowerCase());
                    pins.add(newStorageImageObj);

                }

                adapter = new PinAdapter(this, pins);
                recyclerView.setAdapter(adapter);

                // Check native ad is enabled
                if (Settings.nativeAdEnabled.equals("1")) {
                    // Check Unit Is Not empty
                    if (!Settings.nativeAdUnit.isEmpty()) {
                        // Ad Nativetive select
                        NativeAdAdapter nativeExpressAdAdapter = NativeAdAdapter.Builder.create(Settings.nativeAdUnit, adapter, "small").option(Settings.nativeAdOption).build();
                        recyclerView.setAdapter(nativeExpressAdAdapter);
                    }

                }

                adapter.refresh();
                loadBoard6();

            } catch (JSONException e) {
            }

        }, error -> {});

        RequestQueues.newQueue(getApplicationContext()).add(pinterest);

    }

    /**
     * Sixth step: loads boardName6 and calls loadBoard7 only on success.
     */
    public void loadBoard6(){

        String url = "https://api.pinterest.com/v3/pidgets/boards/"+Settings.username+"/"+Settings.boardName6+"/pins/";

        List chainPins = pins;
        StringRequest pinterest = new StringRequest(Request.Method.GET, url, response -> {
            if (chainPins != pins) return;

            try {
                JSONObject responseObject = new JSONObject(response);
                JSONObject dataObject = responseObject.getJSONObject("data");
                JSONArray pinsArray = dataObject.getJSONArray("pins");
                int count = pinsArray.length();
                for (int i = 0; i < count; i++){
                    JSONObject urlObject = pinsArray.getJSONObject(i);
                    int pinId = urlObject.getInt("id");
                    String description = urlObject.getString("description");
                    JSONObject imageObject = urlObject.getJSONObject("images");
                    JSONObject getImageUrlObject = imageObject.getJSONObject("564x");
                    String imageUrl = getImageUrlObject.getString("url");
                    Pin newStorageImageObj = new Pin(pinId,imageUrl,description.toLowerCase());
                    pins.add(newStorageImageObj);

                }

                adapter = new PinAdapter(this, pins);
                recyclerView.setAdapter(adapter);

                // Check native ad is enabled
                if (Settings.nativeAdEnabled.equals("1")) {
                    // Check Unit Is Not empty
                    if (!Settings.nativeAdUnit.isEmpty()) {
                        // Ad Nativetive select
                        NativeAdAdapter nativeExpressAdAdapter = NativeAdAdapter.Builder.create(Settings.nativeAdUnit, adapter, "small").option(Settings.nativeAdOption).build();
                        recyclerView.setAdapter(nativeExpressAdAdapter);
                    }

                }

                adapter.refresh();
                loadBoard7();

            } catch (JSONException e) {
            }

        }, error -> {});

        RequestQueues.newQueue(getApplicationContext()).add(pinterest);

    }

    /**
     * Seventh step: loads boardName7 and calls loadBoard8 only on success. The listener here is an
     * anonymous class, not a lambda.
     */
    public void loadBoard7(){

        String url = "https://api.pinterest.com/v3/pidgets/boards/"+Settings.username+"/"+Settings.boardName7+"/pins/";

        List chainPins = pins;
        StringRequest pinterest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (chainPins != pins) return;

                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONObject dataObject = responseObject.getJSONObject("data");
                    JSONArray pinsArray = dataObject.getJSONArray("pins");
                    int count = pinsArray.length();
                    for (int i = 0; i < count; i++){
                        JSONObject urlObject = pinsArray.getJSONObject(i);
                        int pinId = urlObject.getInt("id");
                        String description = urlObject.getString("description");
                        JSONObject imageObject = urlObject.getJSONObject("images");
                        JSONObject getImageUrlObject = imageObject.getJSONObject("564x");
                        String imageUrl = getImageUrlObject.getString("url");
                        Pin newStorageImageObj = new Pin(pinId,imageUrl,description.toLowerCase());
                        pins.add(newStorageImageObj);

                    }

                    // MainActivity.this is needed because inside the anonymous listener plain this
                    // would be the listener, not a context.
                    adapter = new PinAdapter(MainActivity.this, pins);
                    recyclerView.setAdapter(adapter);

                    // Check native ad is enabled
                    if (Settings.nativeAdEnabled.equals("1")) {
                        // Check Unit Is Not empty
                        if (!Settings.nativeAdUnit.isEmpty()) {
                            // Ad Nativetive select
                            NativeAdAdapter nativeExpressAdAdapter = NativeAdAdapter.Builder.create(Settings.nativeAdUnit, adapter, "small").option(Settings.nativeAdOption).build();
                            recyclerView.setAdapter(nativeExpressAdAdapter);
                        }

                    }

                    adapter.refresh();
                    loadBoard8();

                } catch (JSONException e) {}
            }
        }, error -> {});

        RequestQueues.newQueue(getApplicationContext()).add(pinterest);

    }

    /**
     * Eighth step: loads boardName8 and calls loadBoard9 only on success.
     */
    public void loadBoard8(){

        String url = "https://api.pinterest.com/v3/pidgets/boards/"+Settings.username+"/"+Settings.boardName8+"/pins/";

        List chainPins = pins;
        StringRequest pinterest = new StringRequest(Request.Method.GET, url, response -> {
            if (chainPins != pins) return;

            try {
                JSONObject responseObject = new JSONObject(response);
                JSONObject dataObject = responseObject.getJSONObject("data");
                JSONArray pinsArray = dataObject.getJSONArray("pins");
                int count = pinsArray.length();
                for (int i = 0; i < count; i++){
                    JSONObject urlObject = pinsArray.getJSONObject(i);
                    int pinId = urlObject.getInt("id");
                    String description = urlObject.getString("description");
                    JSONObject imageObject = urlObject.getJSONObject("images");
                    JSONObject getImageUrlObject = imageObject.getJSONObject("564x");
                    String imageUrl = getImageUrlObject.getString("url");
                    Pin newStorageImageObj = new Pin(pinId,imageUrl,description.toLowerCase());
                    pins.add(newStorageImageObj);

                }

                adapter = new PinAdapter(this, pins);
                recyclerView.setAdapter(adapter);

                // Check native ad is enabled
                if (Settings.nativeAdEnabled.equals("1")) {
                    // Check Unit Is Not empty
                    if (!Settings.nativeAdUnit.isEmpty()) {
                        // Ad Nativetive select
                        NativeAdAdapter nativeExpressAdAdapter = NativeAdAdapter.Builder.create(Settings.nativeAdUnit, adapter, "small").option(Settings.nativeAdOption).build();
                        recyclerView.setAdapter(nativeExpressAdAdapter);
                    }

                }

                adapter.refresh();
                loadBoard9();

            } catch (JSONException e) {
            }

        }, error -> {});

        RequestQueues.newQueue(getApplicationContext()).add(pinterest);

    }

    /**
     * Ninth step: loads boardName9 and calls loadBoardTen only on success; like loadBoard7 it uses
     * an anonymous listener, hence MainActivity.this below.
     */
    public void loadBoard9(){

        String url = "https://api.pinterest.com/v3/pidgets/boards/"+Settings.username+"/"+Settings.boardName9+"/pins/";

        List chainPins = pins;
        StringRequest pinterest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (chainPins != pins) return;

                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONObject dataObject = responseObject.getJSONObject("data");
                    JSONArray pinsArray = dataObject.getJSONArray("pins");
                    int count = pinsArray.length();
                    for (int i = 0; i < count; i++){
                        JSONObject urlObject = pinsArray.getJSONObject(i);
                        int pinId = urlObject.getInt("id");
                        String description = urlObject.getString("description");
                        JSONObject imageObject = urlObject.getJSONObject("images");
                        JSONObject getImageUrlObject = imageObject.getJSONObject("564x");
                        String imageUrl = getImageUrlObject.getString("url");
                        Pin newStorageImageObj = new Pin(pinId,imageUrl,description.toLowerCase());
                        pins.add(newStorageImageObj);

                    }

                    adapter = new PinAdapter(MainActivity.this, pins);
                    recyclerView.setAdapter(adapter);

                    // Check native ad is enabled
                    if (Settings.nativeAdEnabled.equals("1")) {
                        // Check Unit Is Not empty
                        if (!Settings.nativeAdUnit.isEmpty()) {
                            // Ad Nativetive select
                            NativeAdAdapter nativeExpressAdAdapter = NativeAdAdapter.Builder.create(Settings.nativeAdUnit, adapter, "small").option(Settings.nativeAdOption).build();
                            recyclerView.setAdapter(nativeExpressAdAdapter);
                        }

                    }

                    adapter.refresh();
                    loadBoardTen();

                } catch (JSONException e) {}
            }
        }, error -> {});

        RequestQueues.newQueue(getApplicationContext()).add(pinterest);

    }

    /**
     * Has the public void (View) shape that layout click attributes need; hides the exit dialog.
     */
    public void closedialog(View view) {
        dialogLayout.setVisibility(View.GONE);
    }

    /**
     * finishAffinity finishes this activity and the ones below it in the same task; System.exit
     * then ends the whole process.
     */
    public void exitdialog(View view) {
        finishAffinity();
        System.exit(0);
    }

    /**
     * Opens the store listing through whichever app handles ACTION_VIEW for that URL. With no such
     * app, startActivity throws ActivityNotFoundException and the dialog stays visible.
     */
    public void iqInstall(View view) {
        Intent appp = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.brainquiz"));
        startActivity(appp);
        dialogLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same request code that startFlexibleUpdate passes to startUpdateFlowForResult.
        if (requestCode == 17326) {


            // The flexible update's OK result may carry no intent or URI; then there is nothing
            // to take.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {

                Uri treeUri = data.getData();
                int takeFlags = data.getFlags();

                // Keeps only the read and write grant bits, the only flags
                // takePersistableUriPermission accepts; for example READ plus NEW_TASK becomes
                // READ alone.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Log.i("TAG", "takePersistableUriPermission: "+treeUri);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so back never closes the activity directly. At most
        // it shows the toast or the dialog.
        if (exitPending) {
            dialogLayout.setVisibility(View.VISIBLE);
        } else {

            exitPending = true;
            // Toast Message Time
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms. Presses at 0 s and 1.5 s open the dialog; presses at
            // 0 s and 2.5 s show the toast twice.
            new Handler(Looper.getMainLooper()).postDelayed(() -> exitPending = false, 2000);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate so the window is drawn edge to edge from the start.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowCompat.getInsetsController(window,window.getDecorView()).show(WindowInsetsCompat.Type.systemBars());
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The toolbar gets top padding equal to the system bar inset, so its content sits below
        // the status bar. Status bar icons are switched to their light appearance each time insets
        // are applied.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, windowInsets) -> {
            int collapsingToolbarTopPadding = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
            v.setPadding(0,collapsingToolbarTopPadding,0,0);
            WindowCompat.getInsetsController(getWindow(),getWindow().getDecorView()).setAppearanceLightStatusBars(false);
            return windowInsets;
        });
        setSupportActionBar(toolbar);


        bannerLayout = findViewById(R.id.layoutBanner);

        // Check the API level (Notification permission required API 33+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check the currently available notification permission
            int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
            // Check if the permission is granded if not grand the permission
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                // Request permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},1);

            }
        }
        // Set before the search listeners exist, so a clear that starts loadDefaultPins always has
        // a list to capture.
        pins = new ArrayList();
        SearchView searchView = findViewById(R.id.searchMenu);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting an empty query discards the grid's list and refetches every board
                // from the first; a non-empty one filters without any request.
                if (query.isEmpty()) {

                    pins = new ArrayList();
                    loadDefaultPins();

                } else if (adapter != null) {
                    // The adapter is assigned only when a board response is parsed, so before
                    // then a query filters nothing. A non-empty query filters the loaded list
                    // without a new request, while an empty one discards it and refetches every
                    // board from the first.
                    adapter.getSearchFilter().filter(query);

                }
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.isEmpty()) {

                    // Each time the text becomes empty, a fresh chain starts, and any chain still
                    // running against the old list stops at its next response.
                    pins = new ArrayList();
                    loadDefaultPins();

                } else if (adapter != null) {
                    adapter.getSearchFilter().filter(newText);

                }
                return false;
            }
        });
        final EditText editText = findViewById(R.id.textSearch);
        // The click listener takes no action; typing is handled by the TextWatcher below.
        editText.setOnClickListener(v -> {

        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = String.valueOf(s);
                // Same rule as the search view: empty text reloads every board, other text filters
                // the current adapter once one exists.
                if (txt.isEmpty()) {
                    pins = new ArrayList();
                    loadDefaultPins();
                } else if (adapter != null) {
                    adapter.getSearchFilter().filter(txt);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recyclerView = findViewById(R.id.rvImages);
        // Replaced once more right before the first load, so the initial chain captures this list.
        pins = new ArrayList();
        // Two columns; every adapter later set on this view shares the layout manager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Only the exact string "1" fetches the remote config first; any other value loads boards
        // with the Settings values already present.
        if (Settings.remoteConfig.equals("1")) {
            loadConfig();
        } else {
            loadDefaultPins();
        }
        startAppUpdateCheck();
        startReview();

        // finish only schedules the activity's end, so every statement after this block still runs
        // even when the redirect opens.
        if (Settings.redirectEnabled.equals("1")) {
            String url = Settings.redirectUrl;

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            finish();
        }



        // prepare is called before launch, and both before the banner is shown.
        AppSetup.prepare(this);
        AppSetup.launch(this);

        BannerAds.show(this,bannerLayout);



        dialogLayout = findViewById(R.id.dailogbox);
        dialogLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The store would otherwise keep this activity through its listener.
        updateManager.unregisterListener(installListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The saved-pins item is handled first; the three other ids go through the switch, and any
        // unknown id falls back to the default handling.
        int id = item.getItemId();
        if (id == R.id.apply_all) {
            // Replacing pins with the saved list also makes any board chain in flight drop its
            // next response, so saved pins are not mixed with fetched ones.
            loader = new SavedPins();
            pins = loader.load(this);
            SavedPinAdapter adapter = new SavedPinAdapter(pins, this);
            recyclerView.setAdapter(adapter);
            return true;
        }

        switch (id){
            case R.id.diff:
                // Reloads the boards into a fresh list; the previous chain stops at its next
                // response.
                pins = new ArrayList();
                loadDefaultPins();
                return true;
            case R.id.shareapp:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Shares the invite text followed by the app's store link as plain text through
                // the system chooser flow.
                intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.invite_message)+" " +"https://play.google.com/store/apps/details?id=com.lanranor.bakasdo");
                intent.setType("text/plain");
                startActivity(intent);
                dialogLayout.setVisibility(View.GONE);
                return true;
            case R.id.rateapp:
                // Opens the app's own store page and hides the exit dialog.
                Intent sup = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.lanranor.bakasdo"));
                startActivity(sup);
                dialogLayout.setVisibility(View.GONE);
                return true;
        }
        // Ids not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Check the API level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Matches the code 1 used by the notification request in onCreate.
            if (requestCode == 1) {
                // Check permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission is been granted
                    Toast.makeText(this, "Woho, you have enabled notifications!", Toast.LENGTH_SHORT).show();
                    // Writes showOpenAds only when the permission is granted; a refusal leaves any
                    // earlier stored value unchanged.
                    SharedPreferences sharedPreferences = getSharedPreferences("openads", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("showOpenAds", true);
                    editor.apply();
                } else {
                    // Permission is not being granted
                    Toast.makeText(this, "Ouch, this is gonna hurt without notifications", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


    /**
     * Shares the same text as the menu share item but, unlike it, leaves the exit dialog as it is.
     */
    public void shareialog(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.invite_message)+" " +"https://play.google.com/store/apps/details?id=com.lanranor.bakasdo");
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Same store page as the menu rate item; also hides the exit dialog.
     */
    public void ratedialog(View view) {
        Intent sup = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.lanranor.bakasdo"));
        startActivity(sup);
        dialogLayout.setVisibility(View.GONE);

    }
}
