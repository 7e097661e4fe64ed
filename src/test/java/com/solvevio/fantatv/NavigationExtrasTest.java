/*
 * Tests two NavigationActivity features. The first switches to the more-apps screen and checks
 * that its list is empty, then shows the stored app names in stored order. The second runs
 * createDuplicateDb against fixed paths: with no source it writes nothing, and once a source file
 * exists the copy matches it byte for byte. make and unmake create only the folders that were
 * absent and remove just those afterwards.
 */
package com.solvevio.fantatv;

import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.solvevio.fantatv.model.AppData;
import com.solvevio.fantatv.tinydb.CustomDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationExtrasTest {

    static ListView moreApps(NavigationActivity activity) {
        activity.fragmentTransactToMoreApp();
        // The fragment transaction runs later on the main looper; idling it commits the
        // transaction, so the list view exists when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.appListView);
    }

    @Test
    public void moreAppsListsStoredApps() {
        ActivityController<NavigationActivity> c = Robolectric.buildActivity(NavigationActivity.class).setup();
        // Each call installs the fragment again, so the second call reads the apps stored in
        // between.
        assertEquals(0, moreApps(c.get()).getCount());
        CustomDB.putAppList(c.get(), Arrays.asList(new Gson().fromJson("[{\"appName\":\"X\"},{\"appName\":\"Y\"}]", AppData[].class)));
        ListView list = moreApps(c.get());
        assertEquals(2, list.getCount());
        assertEquals("X", list.getItemAtPosition(0));
        assertEquals("Y", list.getItemAtPosition(1));
        c.pause().stop().destroy();
    }

    // Makes d's missing folders; returns the topmost one made (null if none).
    static File make(File d) {
        File top = null;
        // Walks up from d while folders are absent, so top ends as the highest absent one; if d
        // already exists the loop never runs and top stays null.
        for (File f = d; !f.exists(); f = f.getParentFile()) {
            top = f;
        }
        d.mkdirs();
        return top;
    }

    static void unmake(File d, File top) {
        // Deletes from d upward and stops after deleting top or at the first failed delete, such
        // as a folder that is not empty; a null top deletes nothing.
        for (File f = d; top != null && f.delete() && !f.equals(top); f = f.getParentFile()) {
        }
    }

    @Test
    public void databaseCopy() throws Exception {
        File dir = new File("/data/data/com.solvevio.fantatv/databases"), sd = new File("/sdcard");
        File src = new File(dir, "anime_la.db"), dst = new File(sd, "dup_anime_la.db");
        // Skips the test rather than touch either file if it already exists on the machine running
        // it.
        assumeFalse(src.exists() || dst.exists());
        NavigationActivity.createDuplicateDb(); // no source: only logs
        assertFalse(dst.exists());

        File dirTop = make(dir), sdTop = make(sd);
        try {
            byte[] bytes = {0, 'S', -1, 10, (byte) 0x80, -1};
            Files.write(src.toPath(), bytes);
            NavigationActivity.createDuplicateDb();
            assertArrayEquals(bytes, Files.readAllBytes(dst.toPath()));
        } finally {
            // Runs even when an assertion fails, so neither the files nor the created folders are
            // left behind.
            src.delete();
            dst.delete();
            unmake(dir, dirTop);
            unmake(sd, sdTop);
        }
    }
}
