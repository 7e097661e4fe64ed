/*
 * Runs a single MediaPlayer in a started service and plays songs from the stored song list at the
 * index held in App.SONG_NUMBER. Each start command replays the song at that index from the
 * beginning when the index is in range. Other code controls the running instance through the
 * static getInstance, which is null before onCreate and after onDestroy.
 */
package com.solvevio.fantatv.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.tinydb.CustomDB;

import java.io.IOException;

/**
 * Plays the stored song list (CustomDB.getSongList) at App.SONG_NUMBER. Started by the "PLAY"
 * action; Controls reaches the running instance through getInstance.
 */
public class MusicService extends Service {

    private static final String LOG_CLASS = "MusicService";
    private static MusicService instance;
    private MediaPlayer mediaPlayer;

    public static MusicService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An index at or past the end of the list starts nothing, but the service keeps running.
        if (App.SONG_NUMBER < CustomDB.getSongList(this).size()) {
            restartMusic();
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    public void startMusic() {
        mediaPlayer.start();
    }

    public void pauseMusic() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    // Plays the song at App.SONG_NUMBER from the start.
    public void restartMusic() {
        String path = CustomDB.getSongList(this).get(App.SONG_NUMBER).getPath();
        try {
            // reset is needed before setDataSource on a player that has already played a song.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e(LOG_CLASS, "Cannot play " + path, e);
        }
    }

    @Override
    public void onDestroy() {
        mediaPlayer.release();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
