package com.solvevio.fantatv.controls;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.model.SongList;
import com.solvevio.fantatv.service.MusicService;
import com.solvevio.fantatv.tinydb.CustomDB;
import com.solvevio.fantatv.util.UtilFunctions;

import java.util.List;

public class Controls {
    static String LOG_CLASS="Controls";
    public static void playControl(Context context){
        MusicService.getInstance().startMusic();
        Toast.makeText(context,"Play",Toast.LENGTH_SHORT).show();
    }
    public static void pauseControl(Context context){
        MusicService.getInstance().pauseMusic();
        Toast.makeText(context,"Pause",Toast.LENGTH_SHORT).show();
    }
    /**
     * Acts only while MusicService is running. On a non-empty list App.SONG_NUMBER steps up by
     * one and wraps from the last index back to 0 (4 of 5 entries becomes 0), then playback
     * restarts. With an empty list only the toast is shown.
     */
    public static void nextControl(Context context){
        boolean isService=UtilFunctions.isServiceRunning(MusicService.class.getName(),context);
        if (isService) {
            final List<SongList> songlistQueuesAudios = CustomDB.getSongList(context);
            if (songlistQueuesAudios.size() > 0) {
                if (App.SONG_NUMBER < songlistQueuesAudios.size() - 1) {
                    App.SONG_NUMBER++;
                } else {
                    App.SONG_NUMBER = 0;
                }
                MusicService.getInstance().restartMusic();
             }
            Toast.makeText(context,"next",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Mirror of nextControl: App.SONG_NUMBER steps down by one and wraps from 0 to the last index
     * (0 of 5 entries becomes 4).
     */
    public static void previousControl(Context context){
        boolean isService=UtilFunctions.isServiceRunning(MusicService.class.getName(),context);
        if (isService) {
            final List<SongList> songlistQueuesAudios = CustomDB.getSongList(context);
            if (songlistQueuesAudios.size() > 0) {
                if (App.SONG_NUMBER > 0) {
                    App.SONG_NUMBER--;
                } else {
                    App.SONG_NUMBER = songlistQueuesAudios.size() - 1;
                }
                MusicService.getInstance().restartMusic();
            }
            Toast.makeText(context,"Prev",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The entry at App.SONG_NUMBER is read before the service check, so the index must be within
     * the stored list. A stopped service is started through a "PLAY" action intent on a new
     * thread; a running one just restarts.
     */
    public void playMusic(final Context context){
        boolean isService=UtilFunctions.isServiceRunning(MusicService.class.getName(),context);
        final SongList music = CustomDB.getSongList(context).get(App.SONG_NUMBER);
        if(!isService) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("PLAY");
                    // A service intent must name its package; the manifest's "PLAY" filter picks MusicService.
                    intent.setPackage(context.getPackageName());
                    context.startService(intent);
                }
            }).start();

        }else {
            MusicService.getInstance().restartMusic();
        }
    }
}
