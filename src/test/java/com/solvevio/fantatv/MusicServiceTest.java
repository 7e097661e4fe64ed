/*
 * Tests how Controls drives MusicService over a three-song list stored through CustomDB. Before
 * each test the song number is set to 1, each path is registered with ShadowMediaPlayer, and the
 * create listener keeps the newest player shadow in `player`, which `playing` checks together with
 * the song number. The first test checks that playMusic starts a service with the PLAY action. The
 * second checks that next and previous change nothing until the ActivityManager lists MusicService
 * as running, and then step through the songs with wrap-around.
 */
package com.solvevio.fantatv;

import android.app.*;
import android.content.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.controls.Controls;
import com.solvevio.fantatv.model.SongList;
import com.solvevio.fantatv.service.MusicService;
import com.solvevio.fantatv.tinydb.CustomDB;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    ShadowMediaPlayer player;

    @Before
    public void storeSongs() {
        // Starting on the middle song of three lets the steps below reach both ends: 1 → 2 → 0
        // (wrap) → 2 (wrap back) → 1.
        App.SONG_NUMBER = 1;
        List<SongList> songs = new Gson().fromJson("[{\"path\":\"/m/0.mp3\"},{\"path\":\"/m/1.mp3\"},{\"path\":\"/m/2.mp3\"}]",
                new TypeToken<List<SongList>>() {}.getType());
        CustomDB.putSongList(app, songs);
        for (SongList s : songs) {
            // Each path gets media info with a 1000 ms duration and no preparation delay, so the
            // shadow player accepts it as a data source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Runs on every MediaPlayer creation, so `player` always refers to the most recently
        // created one.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
    }

    void playing(int song) {
        assertEquals(song, App.SONG_NUMBER);
        // The expected path is built from the index, e.g. song 2 gives "/m/2.mp3", which matches
        // its place in the stored list.
        assertEquals(DataSource.toDataSource("/m/" + song + ".mp3"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void playMusicStartsServiceWhenNoneRuns() throws Exception {
        new Controls().playMusic(app);
        Intent started = null;
        // Polls at most 100 times at 20 ms, about 2 s; if no start is seen, started stays null and
        // getAction fails the test with a NullPointerException.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals("PLAY", started.getAction());
    }

    @Test
    public void nextAndPreviousStepWrapAndRestart() {
        Controls.nextControl(app);
        Controls.previousControl(app);
        assertEquals(1, App.SONG_NUMBER); // not running: nothing changes

        // startCommand(0, 1) passes flags 0 and start id 1; the service starts playing the current
        // song, number 1.
        ServiceController<MusicService> c = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        assertSame(c.get(), MusicService.getInstance());
        playing(1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, MusicService.class);
        // Listing MusicService as running is what lets the next and previous calls below act,
        // unlike the two calls above.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(info));
        Controls.nextControl(app);
        playing(2);
        Controls.nextControl(app);
        playing(0);
        Controls.previousControl(app);
        playing(2);
        Controls.previousControl(app);
        playing(1);
        // Ends the service's lifecycle so the player and instance do not carry into other tests.
        c.destroy();
    }
}
