// Stand-in for PlaylistCore's ListPlaylistManager (not served at the version this app calls): holds
// the items, the current position and the playback state. Decoding and output of media is not rebuilt.
package com.devbrackets.android.playlistcore.manager;

import android.support.annotation.Nullable;

import com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState;

import java.util.ArrayList;
import java.util.List;

public class ListPlaylistManager<I extends IPlaylistItem> {
    private List<I> items = new ArrayList<>();
    private int currentPosition;
    private PlaybackState playbackState = PlaybackState.STOPPED;
    // The state a seek returns to when it ends.
    private PlaybackState stateBeforeSeek = PlaybackState.STOPPED;

    public ListPlaylistManager() {
    }

    public void setParameters(List<I> items, int startPosition) {
        this.items = items;
        this.currentPosition = startPosition;
    }

    /**
     * Starts (or pauses at) the current item; nothing happens when there is no current item.
     */
    public void play(long seekPosition, boolean startPaused) {
        if (getCurrentItem() == null) {
            return;
        }
        playbackState = startPaused ? PlaybackState.PAUSED : PlaybackState.PLAYING;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Null when the current position is outside the items.
     */
    @Nullable
    public I getCurrentItem() {
        if (currentPosition >= 0 && currentPosition < items.size()) {
            return items.get(currentPosition);
        }
        return null;
    }

    public PlaybackState getCurrentPlaybackState() {
        return playbackState;
    }

    public void invokePausePlay() {
        if (playbackState == PlaybackState.PLAYING) {
            playbackState = PlaybackState.PAUSED;
        } else {
            play(0, false);
        }
    }

    public void invokeNext() {
        moveTo(currentPosition + 1);
    }

    public void invokePrevious() {
        moveTo(currentPosition - 1);
    }

    public void invokeStop() {
        playbackState = PlaybackState.STOPPED;
    }

    public void invokeSeekStarted() {
        stateBeforeSeek = playbackState;
        playbackState = PlaybackState.SEEKING;
    }

    public void invokeSeekEnded(long seekPosition) {
        playbackState = stateBeforeSeek;
    }

    // Moves to the item at position and plays it, only when that item exists.
    private void moveTo(int position) {
        if (position >= 0 && position < items.size()) {
            currentPosition = position;
            play(0, false);
        }
    }
}
