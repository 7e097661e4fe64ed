package com.solvevio.fantatv.testutil;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.solvevio.fantatv.PlayListActivity;
import com.solvevio.fantatv.tinydb.CustomDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Opens PlayListActivity as BookListFragment does, against the content server stand-in. */
public class PlayPage {

    /** Idles the main looper until done holds (at most 10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Stores the config the server serves, with these player, showAdmob and showFb values. */
    public static void config(String player, String admob, String fb) {
        String u = "https://media.example/dd/";
        CustomDB.putStringValueFromSharedPreference("config", "[{\"epUrl\":\"" + u + "episodes\",\"crUrl\":\"" + u
                + "stream\",\"player\":\"" + player + "\",\"showAdmob\":\"" + admob + "\",\"showFb\":\"" + fb + "\"}]",
                RuntimeEnvironment.getApplication());
    }

    /** Opens the page of https://media.example/anime/slug and waits until "Loading..." closes. */
    public static ActivityController<PlayListActivity> open(String slug, String genre) throws InterruptedException {
        return open(new Intent(RuntimeEnvironment.getApplication(), PlayListActivity.class)
                .putExtra("link", "https://media.example/anime/" + slug).putExtra("name", slug)
                .putExtra("animeID", 7).putExtra("genre", genre));
    }

    public static ActivityController<PlayListActivity> open(Intent intent) throws InterruptedException {
        ActivityController<PlayListActivity> c = Robolectric.buildActivity(PlayListActivity.class, intent).setup();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return c;
    }

    public static void end(ActivityController<?> c) {
        c.pause().stop().destroy();
    }

    /** The list with the given id, laid out. */
    public static RecyclerView list(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps a row and waits until the dialog the tap opens closes. */
    public static void tap(RecyclerView list, int index) throws InterruptedException {
        View row = list.getChildAt(index);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, row.getLeft() + 1, row.getTop() + 1, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
