/*
 * Shows the title of the shared playlist manager's current episode and passes three buttons to it:
 * play/pause, previous and next. Each handler calls the manager first and then reads its current
 * item again, so the title follows the position the manager holds after the call. The title is
 * also read once when the screen opens.
 */
package com.solvevio.fantatv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvevio.fantatv.app.App;
import com.solvevio.fantatv.manager.PlaylistManager;
import com.solvevio.fantatv.model.Episode;

/**
 * Shows the playlist manager's current item with play/pause, previous and next buttons.
 */
public class AudioPlayerActivity2 extends AppCompatActivity {

    PlaylistManager playlistManager;
    TextView textTitle;
    Button btnPlayPause, btnPrevious, btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player2);
        // This is the same manager instance that the mini player and the full-screen player use,
        // so a position set elsewhere is the one this screen shows and moves.
        playlistManager = App.getPlaylistManager();
        textTitle = (TextView) findViewById(R.id.audioTitle);
        btnPlayPause = (Button) findViewById(R.id.audioPlayPause);
        btnPrevious = (Button) findViewById(R.id.audioPrevious);
        btnNext = (Button) findViewById(R.id.audioNext);

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistManager.invokePausePlay();
                // Runs after the manager call so the title shows the new item. For example, at
                // position 0 of One, Two, Three, Next moves to 1 and the title becomes Two.
                showCurrentItem();
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistManager.invokePrevious();
                showCurrentItem();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistManager.invokeNext();
                showCurrentItem();
            }
        });
        showCurrentItem();
    }

    private void showCurrentItem() {
        // Empty when nothing has been handed to the manager yet.
        Episode episode = playlistManager.getCurrentItem();
        textTitle.setText(episode != null ? episode.getTitle() : "");
    }
}
