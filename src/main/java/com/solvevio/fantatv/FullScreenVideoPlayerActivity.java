package com.solvevio.fantatv;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.fragment.ChapterListFragment;
import com.solvevio.fantatv.model.Episode;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays ChapterListFragment.episodeTemp full screen. The episode becomes the playlist manager's
 * only item, and its stream url is shown in a VideoView.
 */
public class FullScreenVideoPlayerActivity extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and no status bar: the video takes the whole screen.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_video_player);
        videoView = (VideoView) findViewById(R.id.videoView);

        Episode episode = ChapterListFragment.episodeTemp;
        List<Episode> episodes = new ArrayList<>();
        episodes.add(episode);
        App.getPlaylistManager().setParameters(episodes, 0);
        App.getPlaylistManager().play(0, false);

        videoView.setVideoURI(Uri.parse(episode.getMediaUrl()));
        videoView.start();
    }
}
