/*
 * Tests DownloadedSongActivity, which lists the .mp3 files in the Horror-Audio-Books folder of
 * external storage. A first launch leaves the folder as an empty directory. A later launch lists
 * only the two .mp3 files. Tapping a row opens a "Select Action" dialog whose items are used as
 * follows: 0 opens the file in a viewer, 1 deletes it and its row, and 2 closes the dialog without
 * either. rows reads each row's label from the adapter, and pick finds a row by that label. A
 * second test shows that a plain file at the folder's path yields no rows.
 */
package com.solvevio.fantatv;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineEpisodesTest {
    ListView list;

    List<String> rows() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row view fresh, with no view to reuse, and reads its text, so the labels
            // follow adapter order.
            names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return names;
    }

    // Taps the row named name, then item of the action dialog.
    void pick(String name, int item) {
        // The name must be listed; indexOf gives -1 otherwise.
        int pos = rows().indexOf(name);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the tap opened the action dialog before an item is chosen from it.
        assertEquals("Select Action", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getListView().performItemClick(null, item, item);
    }

    @Test
    public void listsPlaysDeletesAndCancels() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Horror-Audio-Books");
        ActivityController<DownloadedSongActivity> c = Robolectric.buildActivity(DownloadedSongActivity.class).setup();
        assertTrue(dir.isDirectory());
        assertEquals(0, ((ListView) c.get().findViewById(R.id.downloaded_listview)).getAdapter().getCount());
        c.pause().stop().destroy();

        for (String n : new String[]{"a.mp3", "b.mp3", "notes.txt"}) {
            new File(dir, n).createNewFile();
        }
        c = Robolectric.buildActivity(DownloadedSongActivity.class).setup();
        list = (ListView) c.get().findViewById(R.id.downloaded_listview);
        List<String> names = rows();
        // Sorted in natural order so the check does not depend on the order in which the activity
        // lists files.
        names.sort(null);
        assertEquals(Arrays.asList("a.mp3", "b.mp3"), names);

        pick("a.mp3", 0);
        // filterEquals compares action, data, type, class and categories but not extras, so the
        // intent must be ACTION_VIEW on the file URI with type audio/mp3.
        assertTrue(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://" + dir + "/a.mp3"), "audio/mp3")
                .filterEquals(shadowOf(c.get()).getNextStartedActivity()));

        pick("b.mp3", 1);
        assertFalse(new File(dir, "b.mp3").exists());
        // Only a.mp3 remains, so deleting refreshes the list as well as removing the file.
        assertEquals(Arrays.asList("a.mp3"), rows());

        pick("a.mp3", 2);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertTrue(new File(dir, "a.mp3").exists());
        c.pause().stop().destroy();
    }

    @Test
    public void folderThatCannotBeListedShowsNoRows() throws Exception {
        // A regular file now occupies the folder's path; the activity must still open and show
        // zero rows.
        new File(Environment.getExternalStorageDirectory(), "Horror-Audio-Books").createNewFile();
        ActivityController<DownloadedSongActivity> c = Robolectric.buildActivity(DownloadedSongActivity.class).setup();
        assertEquals(0, ((ListView) c.get().findViewById(R.id.downloaded_listview)).getAdapter().getCount());
        c.pause().stop().destroy();
    }
}
