/*
 * Drives NavigationActivity under Robolectric against a local ServerProcess shared by every test,
 * checking what the catalogue grid shows and which requests reach the server. launch() tears down
 * any earlier activity and builds a new one, and grid() idles the main looper until the adapter
 * has items, then lays the grid out so cells can be read by adapter position. Request counts from
 * the server log show when lists come from the local cache and when they are fetched again. Tests
 * that restart the server with other options restore the default one in a finally block, and the
 * static click counter and search texts are reset before each test.
 */
package com.solvevio.fantatv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.fragment.BookListFragment;
import com.solvevio.fantatv.fragment.FavBookListFragment;
import com.solvevio.fantatv.model.Anime;
import com.solvevio.fantatv.testutil.ServerProcess;
import com.solvevio.fantatv.tinydb.CustomDB;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Shared by all tests; any test that restarts it with options must start a default one again
     * before it ends.
     */
    static ServerProcess server;
    /**
     * The server's list order, expected whenever the grid is neither filtered nor sorted.
     */
    static final List<String> SOURCE = Arrays.asList("Sky Pirates", "blue Harbor", "Moon Knights (Dubbed)", "Cafe Days", "Iron Garden");
    ActivityController<NavigationActivity> controller;
    NavigationActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerProcess.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void reset() {
        // These fields are static, so they are set back here so that each test starts with no
        // download clicks and no search text.
        App.countDownloadClick = 0;
        BookListFragment.searchText = "";
        FavBookListFragment.searchText = "";
    }

    // Launches NavigationActivity (ending the previous one) and waits for the grid to fill.
    RecyclerView launch() throws Exception {
        // Tearing down the earlier controller keeps one NavigationActivity live at a time.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        activity = controller.get();
        return grid();
    }

    RecyclerView grid() throws Exception {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.lvExp);
        // Polls up to 200 times at 50 ms, about ten seconds, while the adapter is empty, idling
        // the main looper so work posted by the loaders runs. If nothing arrives, the empty grid
        // is returned and the caller's assertions fail.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Layout creates the view holders that cell() looks up by position.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    static View cell(RecyclerView grid, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
        // every position asked for must fit in the laid-out grid.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    List<String> titles() throws Exception {
        RecyclerView grid = grid();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Trimmed because titles carry a trailing newline, as the exact check for "Sky
            // Pirates\n" shows.
            titles.add(((TextView) cell(grid, i, R.id.book_name)).getText().toString().trim());
        }
        return titles;
    }

    static int count(String request) {
        // Counts exact request lines such as "GET /dd/config.json".
        return Collections.frequency(server.requests(), request);
    }

    // Requests to the content paths (Glide's thumbnail requests excluded).
    static int dd() {
        int n = 0;
        for (String request : server.requests()) {
            // The leading space ties the match to the path right after the method, e.g. "GET
            // /dd/anime.json".
            n += request.contains(" /dd/") ? 1 : 0;
        }
        return n;
    }

    // An Anime row titled by its slug, linked like the server's list.
    static void favourite(int id, String slug, int favourite) {
        App.getsqliteDB().insertFavAnime(new Anime(id, slug, "", "https://media.example/anime/" + slug, "Drama", "1", favourite, 0));
    }

    @Test
    public void launchLoadsCatalogueWithFavouriteStar() throws Exception {
        // This row pairs with "blue Harbor", the second source entry, so the star loop below
        // expects only cell 1 to show it.
        favourite(1, "blue-harbor", 1);
        RecyclerView grid = launch();
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_all).isChecked());
        assertEquals(3, activity.bottomNavigationView.getMenu().size());
        assertEquals(SOURCE, titles());
        assertEquals("Sky Pirates\n", ((TextView) cell(grid, 0, R.id.book_name)).getText().toString());
        assertEquals("Action/Comedy\n", ((TextView) cell(grid, 0, R.id.author_name)).getText().toString());
        // Rating display differs per entry: cell 3 hides the rating, while cell 2 shows 4.5 stars.
        assertEquals(View.GONE, cell(grid, 3, R.id.ratingContainer).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, 2, R.id.ratingContainer).getVisibility());
        assertEquals(4.5f, ((RatingBar) cell(grid, 2, R.id.ratingbar)).getRating(), 0.01);
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, cell(grid, i, R.id.star).getVisibility());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void listIsCachedPerVersionAndEncryptedListDecodes() throws Exception {
        launch();
        // Baseline counts after the first launch, which fills the cache.
        int config = count("GET /dd/config.json"), lists = count("GET /dd/anime.json");
        launch();
        assertEquals(SOURCE, titles());
        // A relaunch asks for config.json once more but not for the list, so an unchanged version
        // serves the list from cache.
        assertEquals(config + 1, count("GET /dd/config.json"));
        assertEquals(lists, count("GET /dd/anime.json"));
        server.stop();
        // A fresh server with a higher version and an encrypted list: exactly one list request is
        // recorded, and its body still decodes to the same titles.
        server = ServerProcess.start("encrypt=yes", "version=2");
        try {
            launch();
            assertEquals(SOURCE, titles());
            assertEquals(1, count("GET /dd/anime.json"));
        } finally {
            controller.pause().stop().destroy();
            server.stop();
            server = ServerProcess.start();
        }
    }

    @Test
    public void dailyTabShowsDailyList() throws Exception {
        launch();
        activity.bottomNavigationView.setSelectedItemId(R.id.update_menu);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Star Relay", "Sky Pirates", "Lost Signal"), titles());
        assertTrue(server.requests().contains("GET /dd/daily.json"));
        // The daily list is kept in shared preferences under "updateAnimeList".
        assertNotNull(CustomDB.getStringValueFromSharedPreference("updateAnimeList", activity));
        // Only the daily version rises: the main list, loading first, must not hide it from the daily tab.
        server.stop();
        server = ServerProcess.start("dailyVersion=2");
        try {
            launch();
            activity.bottomNavigationView.setSelectedItemId(R.id.update_menu);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("Star Relay", "Sky Pirates", "Lost Signal"), titles());
            // The main list is not fetched because only the daily version rose, while daily.json
            // is fetched once.
            assertEquals(0, count("GET /dd/anime.json"));
            assertEquals(1, count("GET /dd/daily.json"));
        } finally {
            controller.pause().stop().destroy();
            server.stop();
            server = ServerProcess.start();
        }
    }

    @Test
    public void favouritesTabShowsFavouritesAndSearches() throws Exception {
        // "sky-pirates" has flag 0, so the favourites tab lists only the two others, titled by
        // slug as stored.
        favourite(0, "sky-pirates", 0);
        favourite(1, "blue-harbor", 1);
        favourite(3, "cafe-days", 1);
        launch();
        activity.bottomNavigationView.setSelectedItemId(R.id.fav_manu);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("blue-harbor", "cafe-days"), titles());
        // "a" first appears at index 1 in "cafe-days" and at 6 in "blue-harbor", so "cafe-days"
        // moves first, with highlights at 1 and 6.
        FavBookListFragment.getInstance().onQueryTextChange("a");
        assertEquals(Arrays.asList("cafe-days", "blue-harbor"), titles());
        assertHighlight(grid(), 1, 6);
        FavBookListFragment.getInstance().onQueryTextChange("");
        assertEquals(Arrays.asList("blue-harbor", "cafe-days"), titles());
        // The star popup's download prompt works from the favourites tab too.
        download(grid());
        controller.pause().stop().destroy();
    }

    // A favourite tap asks for interstitials (the Facebook stand-in's failure toasts) only past
    // a threshold (download > 0, episode > 2 counting this tap, play/pause > 3), and the counters
    // stay when the ads fail.
    @Test
    public void favouriteTapAdGates() throws Exception {
        favourite(1, "blue-harbor", 1);
        launch();
        activity.bottomNavigationView.setSelectedItemId(R.id.fav_manu);
        shadowOf(Looper.getMainLooper()).idle();
        // Each row is {download, episode, play/pause} before the tap. Row 0 gives episode 2 and
        // play/pause 3, both at the threshold, so there is no toast; rows 1, 2 and 3 each pass one
        // gate (episode 3, download 1, play/pause 4) and add exactly one toast.
        int[][] counters = {{0, 1, 3}, {0, 2, 0}, {1, 0, 0}, {0, 0, 4}};
        for (int i = 0; i < counters.length; i++) {
            App.countDownloadClick = counters[i][0];
            App.countEpisodeClick = counters[i][1];
            App.countPlayPauseForwardClick = counters[i][2];
            int toasts = ShadowToast.shownToastCount();
            grid().findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i == 0 ? toasts : toasts + 1, ShadowToast.shownToastCount());
            // The episode counter rises by one on every tap, whether or not an ad was asked for.
            assertEquals(counters[i][1] + 1, App.countEpisodeClick);
            assertEquals(counters[i][0], App.countDownloadClick);
        }
        assertEquals("Error: No fill", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    // The first cell's title carries exactly the two spans at these offsets.
    static void assertHighlight(RecyclerView grid, int... starts) {
        Spanned title = (Spanned) ((TextView) cell(grid, 0, R.id.book_name)).getText();
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(starts.length, spans.length);
        // Spans are checked in the order getSpans returns them, so starts must be listed in that
        // order.
        for (int i = 0; i < spans.length; i++) {
            assertEquals(starts[i], title.getSpanStart(spans[i]));
        }
    }

    @Test
    public void searchRanksAndHighlights() throws Exception {
        launch();
        // First match position, then title: "cafe" 1, "blue"/"iron" 6, "sky" 7; Moon Knights has no "a".
        activity.bookListFragment.onQueryTextChange("a");
        assertEquals(Arrays.asList("Cafe Days", "blue Harbor", "Iron Garden", "Sky Pirates"), titles());
        assertHighlight(grid(), 1, 6);
        // A tap on the ranked grid opens the anime shown there, not the one at that source index.
        grid().findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started screen receives the tapped entry's title as the "name" extra.
        assertEquals("Cafe Days", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));
        activity.bookListFragment.onQueryTextChange("");
        assertEquals(SOURCE, titles());
        controller.pause().stop().destroy();
    }

    @Test
    public void sortMenu() throws Exception {
        launch();
        shadowOf(activity).clickMenuItem(R.id.sort_alphab);
        // "blue Harbor" sorts last, so the alphabetical sort compares case-sensitively, with
        // lowercase after uppercase.
        assertEquals(Arrays.asList("Cafe Days", "Iron Garden", "Moon Knights (Dubbed)", "Sky Pirates", "blue Harbor"), titles());
        shadowOf(activity).clickMenuItem(R.id.sort_popularity);
        // Popularity order is the server's order.
        assertEquals(SOURCE, titles());
        controller.pause().stop().destroy();
    }

    void drawer(int id) {
        // Calls the selection handler directly with the menu item, without opening the drawer.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(id));
    }

    @Test
    public void drawerFiltersByGenreAndName() throws Exception {
        launch();
        drawer(R.id.nav_drama);
        // The drama item leaves three entries in source order and sets the toolbar title.
        assertEquals(Arrays.asList("blue Harbor", "Moon Knights (Dubbed)", "Iron Garden"), titles());
        assertEquals("Drama", activity.toolbar.getTitle().toString());
        drawer(R.id.nav_all);
        assertEquals(SOURCE, titles());
        assertEquals("Watch Anime", activity.toolbar.getTitle().toString());
        drawer(R.id.nav_dub);
        // The dub item leaves only the entry whose title carries "(Dubbed)".
        assertEquals(Arrays.asList("Moon Knights (Dubbed)"), titles());
        // After another tab and back to Home, the drawer filters the list shown.
        activity.bottomNavigationView.setSelectedItemId(R.id.update_menu);
        activity.bottomNavigationView.setSelectedItemId(R.id.home_menu);
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back to Home shows the full list again.
        assertEquals(SOURCE, titles());
        drawer(R.id.nav_drama);
        assertEquals(Arrays.asList("blue Harbor", "Moon Knights (Dubbed)", "Iron Garden"), titles());
        controller.pause().stop().destroy();
    }

    @Test
    public void offlineWarnsAndPullReloadsOnline() throws Exception {
        // Built without setup so the network can be cut before onCreate runs.
        controller = Robolectric.buildActivity(NavigationActivity.class);
        activity = controller.get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        int requests = dd();
        controller.setup();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Warning", ((TextView) warning.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The refresh listener is read from the layout's private field by reflection, so the pull
        // can be fired directly.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        swipe.setRefreshing(true);
        pull.onRefresh();
        // Offline, the pull still clears the spinner and shows a fresh warning dialog instead of
        // loading.
        assertFalse(swipe.isRefreshing());
        assertNotSame(warning, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The wait gives any stray request time to reach the server; none to the content paths may
        // arrive.
        Thread.sleep(300);
        assertEquals(requests, dd());
        shadowOf(cm).setActiveNetworkInfo(online);
        swipe.setRefreshing(true);
        pull.onRefresh();
        // Back online, the same pull reloads the grid with two content requests.
        assertEquals(SOURCE, titles());
        assertFalse(swipe.isRefreshing());
        assertEquals(requests + 2, dd());
        controller.pause().stop().destroy();
    }

    AlertDialog download(RecyclerView grid) {
        // Tapping the first cell's star opens a popup; its first item leads to the "Download"
        // alert, returned so the caller can press a button.
        cell(grid, 0, R.id.star).performClick();
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void starPopupDownloadPrompt() throws Exception {
        favourite(0, "sky-pirates", 1);
        RecyclerView grid = launch();
        // The folder the positive button is expected to create under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "Horror-Audio-Books");
        // Cancelling leaves the download counter at zero and creates no folder.
        download(grid).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, App.countDownloadClick);
        assertFalse(folder.exists());
        // Confirming counts one download and creates the folder as a directory.
        download(grid).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, App.countDownloadClick);
        assertTrue(folder.isDirectory());
        controller.pause().stop().destroy();
    }
}
