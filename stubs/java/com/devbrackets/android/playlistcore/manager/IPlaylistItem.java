// Stand-in for PlaylistCore's IPlaylistItem (not served at the version this app calls): the item
// contract the app's models implement.
package com.devbrackets.android.playlistcore.manager;

import android.support.annotation.Nullable;

public interface IPlaylistItem {
    long getId();

    long getPlaylistId();

    int getMediaType();

    @Nullable
    String getMediaUrl();

    @Nullable
    String getDownloadedMediaUri();

    @Nullable
    String getThumbnailUrl();

    @Nullable
    String getArtworkUrl();

    @Nullable
    String getTitle();

    @Nullable
    String getAlbum();

    @Nullable
    String getArtist();
}
