/*
 * Runs as a single JUnit test under Robolectric with native graphics on a 360 by 640 dp screen, so
 * the captured window has real pixels at phone size. It asserts nothing; its outputs are the log
 * on standard output, the pin list and the PNG.
 */
package com.lanranor.bakasdo.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import boards.BoardServer;
import gallery.Pin;
import store.AppStore;

/**
 * The start: serves stubs/data (or -Ddata=DIR) with BoardServer, launches MainActivity, prints
 * the pins it shows and writes target/screen.png. -DstoreVersion=N has the store offer version N.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        BoardServer server = Launch.serve(new File(System.getProperty("data", "stubs/data")));
        AppStore.offer(Integer.getInteger("storeVersion", 0));
        ShadowLog.stream = System.out;
        MainActivity activity = Launch.start();
        // Starting at -1 forces at least one pass. The loop idles a second per pass until the pin
        // count is the same twice in a row: counts 0, 12, 12 stop on the third check with seen at
        // 12.
        int seen = -1;
        while (seen != activity.pins.size()) {
            seen = activity.pins.size();
            Launch.idle(1000);
        }
        for (Object pin : activity.pins) {
            System.out.println(((Pin) pin).getId() + " " + ((Pin) pin).getDescription());
        }
        System.out.println(seen + " pins; the grid shows " + Launch.grid(activity));
        Launch.idle(1000);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
