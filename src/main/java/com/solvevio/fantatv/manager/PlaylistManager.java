package com.solvevio.fantatv.manager;

import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;
import com.solvevio.fantatv.model.Episode;

/**
 * The app's playlist manager for episodes; all the work is in ListPlaylistManager.
 */
public class PlaylistManager extends ListPlaylistManager<Episode> {
}
