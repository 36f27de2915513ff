/*
 * A JUnit rule that gives each test a temporary folder. It writes a config JSON and per-board
 * image files into the folder, serves it through BoardServer, and points AppSetup.configUrl and
 * Settings.apiUrl at that server so MainActivity loads from it. Static helpers then drive
 * Robolectric: they start the activity, pick menu items, click views by text, pump the main looper
 * against wall time while background requests finish, and read the laid-out grid.
 */
package com.lanranor.bakasdo.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanranor.bakasdo.R;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import boards.BoardServer;
import config.AppSetup;
import config.Settings;

/** Runs MainActivity over a BoardServer, for the tests (as a rule, over a temporary folder) and the start. */
class Launch extends ExternalResource {
    /**
     * Package-visible so tests can add or delete served files, such as config.json, after serve.
     */
    final TemporaryFolder folder = new TemporaryFolder();
    private BoardServer server;

    @Override
    protected void before() throws IOException {
        // Created before each test; after() deletes it together with everything served from it.
        folder.create();
    }

    @Override
    protected void after() {
        // Stops the server that the instance serve stored, so every test using the rule calls
        // serve first.
        server.stop();
        folder.delete();
    }

    /** Serves data and points the config and the boards at it. */
    static BoardServer serve(File data) throws IOException {
        BoardServer server = new BoardServer(0, data);
        // Both fields are static and stay pointed at this server until the next serve changes
        // them.
        AppSetup.configUrl = server.url() + "/config.json";
        Settings.apiUrl = server.url();
        return server;
    }

    /**
     * Serves a data folder of user "u" whose config names boards b1 to b10; boards[i] lists the
     * descriptions of board b(i+1)'s pins, and a null leaves that board out.
     */
    void serve(String[]... boards) throws IOException {
        StringBuilder config = new StringBuilder("{\"Wallpaper\":[{\"username\":\"u\"");
        for (int b = 1; b <= 10; b++) {
            // Keys run dasboard_name, dasboard_name2 up to dasboard_name10, valued b1 to b10,
            // giving
            // {"Wallpaper":[{"username":"u","dasboard_name":"b1",...,"dasboard_name10":"b10"}]}.
            config.append(",\"dasboard_name").append(b == 1 ? "" : b).append("\":\"b").append(b).append('"');
        }
        Files.writeString(new File(folder.getRoot(), "config.json").toPath(), config + "}]}");
        for (int b = 0; b < boards.length; b++) {
            File board = new File(folder.getRoot(), "u/b" + (b + 1));
            // The folder is made only inside the pin loop, so a null or empty board leaves no
            // folder for its name.
            for (int p = 0; boards[b] != null && p < boards[b].length; p++) {
                board.mkdirs();
                // Each pin is an empty file named by board, index and description: board 1's
                // second pin "one b" becomes 11_one b.png, and board 2's first becomes 20_two.png.
                Files.write(new File(board, (b + 1) * 10 + p + "_" + boards[b][p] + ".png").toPath(), new byte[0]);
            }
        }
        server = serve(folder.getRoot());
    }

    static MainActivity start() {
        // setup drives the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks an item of the toolbar's menu. */
    static void menu(MainActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** The views on screen whose text holds the given words. */
    static List<View> find(MainActivity activity, String words) {
        ArrayList<View> views = new ArrayList<>();
        // Matches views whose text contains the words, ignoring case, anywhere under the decor
        // view.
        activity.getWindow().getDecorView().findViewsWithText(views, words, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    /** Clicks the clickable view that shows the given word. */
    static void click(MainActivity activity, String word) {
        List<View> views = find(activity, word);
        // Keeps only views with click listeners and clicks the first; if none are left, get(0)
        // throws.
        views.removeIf(view -> !view.hasOnClickListeners());
        views.get(0).performClick();
    }

    /** Runs the main looper until done, or fails after ten seconds. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Polls about every 20 ms through idle until the condition holds or ten seconds of wall
        // time pass.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            idle(20);
        }
    }

    /** Runs the main looper, its clock keeping pace, for the given time. */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each step advances the paused main looper's clock by 10 ms and runs what fell due,
            // then sleeps 10 ms of real time so server and Volley threads can post their
            // responses; the do-while makes even a 0 ms call take one step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** What each cell of the grid shows once it is laid out: a pin's description, or "Ad". */
    static List<String> grid(MainActivity activity) {
        RecyclerView view = activity.findViewById(R.id.rvImages);
        // A fixed size of 720 by 100000 pixels makes the list lay out every cell instead of one
        // screenful.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 100000);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View cell = view.getChildAt(i);
            // Ad cells are themselves TextViews showing "Ad"; pin cells are searched for their
            // description view.
            cells.add(((TextView) (cell instanceof TextView ? cell : cell.findViewById(R.id.description))).getText().toString());
        }
        view.requestLayout();
        return cells;
    }
}
