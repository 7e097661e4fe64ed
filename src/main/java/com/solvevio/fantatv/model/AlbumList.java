package com.solvevio.fantatv.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * One album, with the album fields SongList carries.
 */
public class AlbumList {
    private String albumId;
    private String album;
    private String artist;
    private String imageUrl;

    public static String getJsonFromArrayList(List<AlbumList> albumLists) {
        return new Gson().toJson(albumLists);
    }
}
