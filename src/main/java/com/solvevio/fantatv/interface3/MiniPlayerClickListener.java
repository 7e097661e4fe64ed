/*
 * Callback asking to switch playback to the song at a position.
 */
package com.solvevio.fantatv.interface3;

public interface MiniPlayerClickListener {
    void changeCurrentSong(int position);
}
