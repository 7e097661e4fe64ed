// Stand-in for PlaylistCore's PlaylistServiceCore (not served at the version this app calls): only
// its PlaybackState enum is used.
package com.devbrackets.android.playlistcore.service;

public class PlaylistServiceCore {
    public enum PlaybackState {
        RETRIEVING, PREPARING, PLAYING, PAUSED, SEEKING, STOPPED, ERROR
    }
}
