/*
 * The start method splits -Dstart.args on whitespace and starts ServerProcess, launches the
 * activity twice with launch, and prints the server's logged requests at the end. launch waits
 * until the grid's adapter has items, idles a while longer, and lays the window out at 720×1280.
 * It then prints the toolbar title and the book and author of each laid-out row. The server is
 * stopped in a finally block.
 */
package com.solvevio.fantatv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.solvevio.fantatv.testutil.ServerProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the content-server stand-in (arguments from -Dstart.args, e.g. "encrypt=yes"),
 * launches NavigationActivity as the host would, prints what the main screen shows, writes it to
 * target/start.png, then launches it a second time to show whether the list came from the cache.
 * Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // An empty property gives no arguments, because "".split would give one empty argument.
        String args = System.getProperty("start.args", "").trim();
        ServerProcess server = ServerProcess.start(args.isEmpty() ? new String[0] : args.split("\\s+"));
        try {
            NavigationActivity activity = launch("first start");
            View screen = activity.getWindow().getDecorView();
            // Sized from the decor view, which launch has already laid out at 720×1280.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to target/start.png");
            launch("second start");
            // Gives the server time to print the second launch's requests, so the reader thread
            // has added them before they are printed.
            Thread.sleep(300);
            System.out.println("server requests: " + server.requests());
        } finally {
            // Stops the child process even when a step above throws, so it does not outlive the
            // test.
            server.stop();
        }
    }

    private static NavigationActivity launch(String label) throws InterruptedException {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        NavigationActivity activity = controller.get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.lvExp);
        // Up to 300 rounds of 50 ms, about 15 s; the sleep lets background loads finish, and idle
        // runs the results they posted to the main thread.
        for (int i = 0; i < 300 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The covers (none on the stand-in) fall back to default_album_art once their loads fail.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        // 360dp × 2 (xhdpi) = 720 px and 640dp × 2 = 1280 px, matching the @Config qualifiers.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        System.out.println("== " + label + ": toolbar \"" + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle() + "\"");
        // Only rows laid out as children are printed, not every adapter item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            System.out.println(((TextView) item.findViewById(R.id.book_name)).getText().toString().trim()
                    + " | " + ((TextView) item.findViewById(R.id.author_name)).getText().toString().trim());
        }
        return activity;
    }
}
