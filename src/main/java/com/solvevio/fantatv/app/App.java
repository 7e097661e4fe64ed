/*
 * Creates the one playlist manager and the one SQLite helper when the process starts and exposes
 * them through static getters. It also holds static counters that other screens read and update.
 */
package com.solvevio.fantatv.app;

import android.app.Application;

import com.solvevio.fantatv.db.SqliteDB;
import com.solvevio.fantatv.manager.PlaylistManager;

/**
 * Holds the app-wide playlist manager, the SQLite helper and the click counters the ad gates read.
 */
public class App extends Application {

    /**
     * Index into the stored song list that MusicService plays.
     */
    public static int SONG_NUMBER = 0;
    public static int countDownloadClick = 0;
    public static int countEpisodeClick = 0;
    public static int countPlayPauseForwardClick = 0;

    private static PlaylistManager playlistManager;
    private static SqliteDB sqliteDB;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned in onCreate, so both getters return null until the Application has been
        // created.
        playlistManager = new PlaylistManager();
        sqliteDB = new SqliteDB(this);
    }

    public static PlaylistManager getPlaylistManager() {
        return playlistManager;
    }

    public static SqliteDB getsqliteDB() {
        return sqliteDB;
    }
}
