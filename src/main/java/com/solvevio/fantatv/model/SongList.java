/*
 * Describes one song for audio playback and JSON export. Apart from the field defaults, nothing in
 * the class assigns its private fields, and only duration is public and writable from outside. As
 * an IPlaylistItem it gives path as the media URL, imageUrl as thumbnail and artwork, and 0 as the
 * playlist id for every song.
 */
package com.solvevio.fantatv.model;

import android.support.annotation.Nullable;

import com.devbrackets.android.playlistcore.manager.IPlaylistItem;
import com.google.gson.Gson;

import java.util.List;

public class SongList implements IPlaylistItem{
    private String composer;
    private long songID;
    private String title;
    /**
     * Starts at 0 and is what both getAlbumID and getAlbumId return. The String albumId below is a
     * separate field shown only by toString.
     */
    private int albumID = 0;
    private String albumId;
    private String imageUrl;
    private String path;
    private String artist;
    private String album;
    public long duration;


    public long getSongID(){
        return songID;
    }

    public String getImageUrl(){
        return imageUrl;
    }

    public long getDuration() {
        return duration;
    }

    public int getAlbumID() {
        return albumID;
    }

    public String getComposer(){
        return composer;
    }

    @Override
    public long getId(){
        return songID;
    }

    public String getPath(){
        return path;
    }


    @Override
    public long getPlaylistId() {
        return 0;
    }

    // 1 = audio media
    @Override
    public int getMediaType() {
        return 1;
    }

    @Nullable
    @Override
    public String getMediaUrl() {
        return path;
    }

    @Nullable
    @Override
    public String getDownloadedMediaUri() {
        // Always null, so only the path from getMediaUrl is offered for playback.
        return null;
    }

    @Nullable
    @Override
    public String getThumbnailUrl() {
        return imageUrl;
    }

    @Nullable
    @Override
    public String getArtworkUrl() {
        return imageUrl;
    }

    @Nullable
    @Override
    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public String getAlbum() {
        return album;
    }

    @Nullable
    @Override
    public String getArtist() {
        return artist;
    }



    public int getAlbumId(){
        return albumID;
    }

    public static String getJsonFromArrayList(List<SongList> songLists) {
        return new Gson().toJson(songLists);
    }



    @Override
    public String toString(){
        return "ClassPojo [composer = "+composer+", songID = "+ songID +", title = "+title+", albumId = "+albumId+", imageUrl = "+imageUrl+", path = "+path+", artist = "+artist+"]";
    }
}
