package com.solvevio.fantatv;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.testutil.ServerProcess;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    static ServerProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerProcess.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    static RecyclerView loadGrid(NavigationActivity activity) throws InterruptedException {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.lvExp);
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void catalogueLoads() throws Exception {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        RecyclerView grid = loadGrid(controller.get());
        assertEquals(5, grid.getAdapter().getItemCount());
        TextView title = (TextView) grid.getChildAt(0).findViewById(R.id.book_name);
        assertEquals("Sky Pirates\n", title.getText().toString());
        controller.pause().stop().destroy();
    }
}
