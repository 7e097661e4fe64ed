/*
 * Robolectric tests that drive the navigation screen, the anime page, and the full-screen and
 * audio players through their views. They check the results against the playlist manager, the
 * SQLite helper, the static App counters, started intents, toasts and dialogs. One ServerProcess
 * serves the whole class and records the requests it receives. The page helpers (open, end,
 * config, tap, list, await) come from PlayPage.
 */
package com.solvevio.fantatv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState;
import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.fragment.ChapterListFragment;
import com.solvevio.fantatv.manager.PlaylistManager;
import com.solvevio.fantatv.model.Anime;
import com.solvevio.fantatv.model.Episode;
import com.solvevio.fantatv.testutil.ServerProcess;
import com.solvevio.fantatv.util.DbConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.solvevio.fantatv.testutil.PlayPage.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnimePageTest {
    /**
     * Started once before all tests and stopped after them. requests() lets a test prove a request
     * was sent even when the screen shows nothing.
     */
    static ServerProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerProcess.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void resetCounters() {
        // The counters are static on App, so they are zeroed before each test. Expected counts
        // such as 2 and 1 assume this start.
        App.countDownloadClick = App.countEpisodeClick = App.countPlayPauseForwardClick = 0;
    }

    static String text(View root, int id) {
        // Fails with a cast or null error if the id is not a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static RecyclerView rows(ActivityController<PlayListActivity> page, int id) {
        return list(page.get().mViewPager, id);
    }

    static Intent started(ActivityController<?> c) {
        // Takes the next started intent off Robolectric's queue, or null when nothing was started.
        // A second call therefore sees the following intent.
        return shadowOf(c.get()).getNextStartedActivity();
    }

    // From the grid: header title, episode rows, both tabs.
    @Test
    public void gridItemOpensAnimePage() throws Exception {
        ActivityController<NavigationActivity> nav = Robolectric.buildActivity(NavigationActivity.class).setup();
        View root = nav.get().findViewById(R.id.drawer_layout);
        // Waits for the grid adapter to fill before clicking, since the items come from the
        // server.
        await(() -> ((RecyclerView) root.findViewById(R.id.lvExp)).getAdapter().getItemCount() > 0);
        list(root, R.id.lvExp).getChildAt(0).performClick();
        // The page is built from the very intent the grid click started, so this checks what the
        // grid passes.
        ActivityController<PlayListActivity> page = open(started(nav));
        assertEquals("Sky Pirates", text(page.get().getWindow().getDecorView(), R.id.logo_white));
        RecyclerView episodes = rows(page, R.id.recyclerViewChapter);
        // Counts adapter items, while getChildAt(1) below reads the second laid-out row.
        assertEquals(3, episodes.getAdapter().getItemCount());
        assertEquals("Episode 2", text(episodes.getChildAt(1), R.id.episodeTitle));
        TabLayout tabs = page.get().mViewPager.getPagerTitleStrip();
        assertEquals("CONTENT", tabs.getTabAt(0).getText());
        assertEquals("DESCRIPTION", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        // Selecting the second tab must move the pager itself to page index 1.
        assertEquals(1, page.get().mViewPager.getViewPager().getCurrentItem());
        end(page);
        end(nav);
    }

    // The description shows the intent's genre; after that, a page whose load fails
    // (success 0) shows no rows and its dialog closes.
    @Test
    public void descriptionUsesIntentGenreAndFailedLoadStaysEmpty() throws Exception {
        config("yes", "no", "no");
        ActivityController<PlayListActivity> page = open("sky-pirates", "Mystery");
        assertEquals("Genres: Mystery", text(rows(page, R.id.recyclerViewDescription).getChildAt(0), R.id.genresTxt));
        end(page);
        page = open("lost-signal", "Drama");
        // Both counts are summed so one assertion covers both tabs; the sum is 0 only if each tab
        // is empty.
        int n = rows(page, R.id.recyclerViewChapter).getAdapter().getItemCount()
                + rows(page, R.id.recyclerViewDescription).getAdapter().getItemCount();
        end(page);
        // Proves the episode request for lost-signal was actually sent, so the empty tabs come
        // from the failed reply.
        assertTrue(server.requests().contains("POST /dd/episodes lulu=https://media.example/anime/lost-signal"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, n);
    }

    // The heart starts from SQLite; each tap deletes or inserts the anime.
    @Test
    public void heartTogglesFavourite() throws Exception {
        config("yes", "no", "no");
        String link = "https://media.example/anime/cafe-days";
        // Pre-stored as favourite 1 with genres Comedy, while the page is opened with
        // Comedy,Romance.
        App.getsqliteDB().insertFavAnime(new Anime(4, "Cafe Days", "", link, "Comedy", "1", 1, 0f));
        ActivityController<PlayListActivity> page = open("cafe-days", "Comedy,Romance");
        Menu menu = page.get().mViewPager.getToolbar().getMenu();
        // The heart lives in the action view of the show_secure toolbar item.
        ImageButton heart = (ImageButton) menu.findItem(R.id.show_secure).getActionView().findViewById(R.id.favouriteButton);
        int full = R.drawable.ic_favorite_white_24dp;
        assertEquals(full, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        // The first tap deletes the row, and getIsFavouriteAnime gives 0 for a missing row.
        assertEquals(0, App.getsqliteDB().getIsFavouriteAnime(link));
        assertEquals(R.drawable.ic_favorite_border_white_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(1, App.getsqliteDB().getIsFavouriteAnime(link));
        assertEquals(full, shadowOf(heart.getDrawable()).getCreatedFromResId());
        Anime fav = App.getsqliteDB().selectColumnsOfAnime(DbConfig.TABLE_ANIME, " where favourite = 1", "", "").get(0);
        // The re-inserted row carries the page's genres, Comedy,Romance, not the pre-stored
        // Comedy, so the insert builds a fresh record.
        assertEquals("Comedy,Romance", fav.getGenres());
        end(page);
    }

    // Player "yes": the tapped episode's stream plays through the playlist manager; an
    // episode with no stream starts nothing.
    @Test
    public void tappedEpisodePlaysFullScreen() throws Exception {
        config("yes", "yes", "yes");
        ActivityController<PlayListActivity> page = open("sky-pirates", "Action");
        // Row index 1 is the second episode, hence "Episode 2" and the -2.mp4 stream below.
        tap(rows(page, R.id.recyclerViewChapter), 1);
        Intent intent = started(page);
        assertEquals(FullScreenVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player is built with the same intent the page started.
        ActivityController<?> player = Robolectric.buildActivity(FullScreenVideoPlayerActivity.class, intent).setup();
        Episode playing = App.getPlaylistManager().getCurrentItem();
        assertEquals(ChapterListFragment.episodeTemp, playing);
        assertEquals("Episode 2", playing.getTitle());
        assertEquals("https://media.example/media/sky-pirates-2.mp4", playing.getMediaUrl());
        // PLAYING shows the player did more than set the list: it also started item 0.
        assertEquals(PlaybackState.PLAYING, App.getPlaylistManager().getCurrentPlaybackState());
        end(player);
        end(page);

        page = open("iron-garden", "Action");
        tap(rows(page, R.id.recyclerViewChapter), 2);
        // Row index 2 asks for iron-garden-3's stream. The request is sent, yet no activity
        // starts.
        assertTrue(server.requests().contains("POST /dd/stream lulu=https://media.example/watch/iron-garden-3"));
        assertNull(started(page));
        end(page);
    }

    // Player "built" hands the stream to a video app; any other value only toasts.
    @Test
    public void tappedEpisodeGoesToVideoAppOrToast() throws Exception {
        config("built", "no", "no");
        ActivityController<PlayListActivity> page = open("blue-harbor", "Drama");
        tap(rows(page, R.id.recyclerViewChapter), 0);
        Intent view = started(page);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The explicit MIME type lets any installed video app answer the ACTION_VIEW intent.
        assertEquals("video/mp4", view.getType());
        assertEquals("https://media.example/media/blue-harbor-1.mp4", view.getDataString());
        end(page);

        config("other", "no", "no");
        page = open("blue-harbor", "Drama");
        tap(rows(page, R.id.recyclerViewChapter), 1);
        assertNull(started(page));
        // The toast text is checked word for word, so any change in wording breaks this test.
        assertEquals("you successfully added this in your favourite list", ShadowToast.getTextOfLatestToast());
        end(page);
    }

    // The mini player drives the manager and the counters; the art opens the audio player.
    @Test
    public void miniPlayerAndAudioPlayerDriveManager() throws Exception {
        config("yes", "no", "no");
        ActivityController<PlayListActivity> page = open("moon-knights", "Action");
        PlayListActivity a = page.get();
        PlaylistManager m = App.getPlaylistManager();
        // Replaces the page's playlist with three episodes at position 0, so the buttons below act
        // on a known list.
        m.setParameters(Arrays.asList(new Episode(1, "l", 3, "One", "u1"), new Episode(2, "l", 3, "Two", "u2"),
                new Episode(3, "l", 3, "Three", "u3")), 0);
        a.findViewById(R.id.btnNext).performClick();
        // Next moves 0 to 1 and leaves the manager playing.
        assertEquals(1, m.getCurrentPosition());
        assertEquals(PlaybackState.PLAYING, m.getCurrentPlaybackState());
        a.findViewById(R.id.btnPrevious).performClick();
        assertEquals(0, m.getCurrentPosition());
        // Next and Previous each add one to countEpisodeClick: 0 + 1 + 1 = 2.
        assertEquals(2, App.countEpisodeClick);
        a.findViewById(R.id.btnPlay).performClick();
        // Play while PLAYING pauses, and the tap is counted in countPlayPauseForwardClick, giving
        // 1.
        assertEquals(PlaybackState.PAUSED, m.getCurrentPlaybackState());
        assertEquals(1, App.countPlayPauseForwardClick);
        a.findViewById(R.id.btnStop).performClick();
        assertEquals(PlaybackState.STOPPED, m.getCurrentPlaybackState());

        a.findViewById(R.id.imageViewAlbumArt).performClick();
        ActivityController<?> audio = Robolectric.buildActivity(AudioPlayerActivity2.class, started(page)).setup();
        View root = audio.get().getWindow().getDecorView();
        // Previous left position 0, so the audio player opens on "One". Its Next then gives
        // position 1 and "Two".
        assertEquals("One", text(root, R.id.audioTitle));
        root.findViewById(R.id.audioNext).performClick();
        assertEquals("Two", text(root, R.id.audioTitle));
        assertEquals(1, m.getCurrentPosition());
        end(audio);
        end(page);
    }

    // Banners end hidden after their posted failure, showAdmob "no" loads none, and a
    // failed interstitial keeps the counters.
    @Test
    public void adsFailQuietly() throws Exception {
        config("yes", "yes", "yes");
        // create() runs onCreate without the later lifecycle steps that setup() would add.
        ActivityController<NavigationActivity> nav = Robolectric.buildActivity(NavigationActivity.class).create();
        View admob = nav.get().findViewById(R.id.adView);
        // Forced visible first, so GONE afterwards can only come from the failure handling.
        admob.setVisibility(View.VISIBLE);
        View fb = ((ViewGroup) nav.get().findViewById(R.id.banner_fb)).getChildAt(0);
        // Idling the main looper runs the posted failure callbacks before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, admob.getVisibility());
        assertEquals(View.GONE, fb.getVisibility());
        nav.destroy();

        ActivityController<PlayListActivity> page = open("cafe-days", "Comedy");
        // Set to 3 before the attempt. After the failed load it must still be 3, so a failure
        // leaves the count alone.
        App.countEpisodeClick = 3;
        page.get().showInterstitialAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, App.countEpisodeClick);
        end(page);

        config("yes", "no", "no");
        page = open("cafe-days", "Comedy");
        View banner = page.get().mAdView;
        assertEquals(View.GONE, banner.getVisibility());
        // Shown again and idled: staying VISIBLE proves no load result arrives to hide it.
        banner.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner_fb container stays without children.
        assertEquals(0, ((ViewGroup) page.get().findViewById(R.id.banner_fb)).getChildCount());
        end(page);
    }

    // Rate opens the web page unless a store app takes the market link; share offers a
    // chooser with text; about shows its dialog.
    @Test
    public void rateShareAbout() throws Exception {
        ActivityController<NavigationActivity> nav = Robolectric.buildActivity(NavigationActivity.class).setup();
        NavigationActivity a = nav.get();
        Menu drawer = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        a.onNavigationItemSelected(drawer.findItem(R.id.nav_share));
        Intent chooser = started(nav);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The share text must carry the store link for this package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.solvevio.fantatv"));

        a.onNavigationItemSelected(drawer.findItem(R.id.nav_about));
        assertEquals("About", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertTitle));

        // From here an intent that no registered activity resolves cannot be started, so the rate
        // action's choice depends on what resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "other";
        app.activityInfo.name = "other.Main";
        // The first pass registers only the web link, so rate must open it. The second pass also
        // registers the market link, so rate must now pick the market link. Registrations stay in
        // place across passes.
        for (String url : new String[]{"http://play.google.com/store/apps/details?id=", "market://details?id="}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url + "com.solvevio.fantatv"));
            shadowOf(a.getPackageManager()).addResolveInfoForIntent(view, app);
            a.onNavigationItemSelected(drawer.findItem(R.id.nav_rate_us));
            assertEquals(view.getDataString(), started(nav).getDataString());
        }
        end(nav);
    }
}
