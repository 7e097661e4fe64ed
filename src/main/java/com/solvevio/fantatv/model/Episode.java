/*
 * Represents one episode of an anime for storage and video playback. Link and href are kept apart:
 * href feeds the player as both the media URL and the downloaded URI, and both are written into
 * the SQL tuple. As an IPlaylistItem the episode id is the item id and animeID groups it into a
 * playlist. It supplies no thumbnail, artwork, album or artist.
 */
package com.solvevio.fantatv.model;

import android.support.annotation.Nullable;

import com.devbrackets.android.playlistcore.manager.IPlaylistItem;
import com.google.gson.Gson;

import java.util.List;

public class Episode implements IPlaylistItem{
    private String Link;
    private int animeID;
    private int episodeID;
    /**
     * title and href share one declaration, and the constructor's url argument is stored in href.
     */
    private String title, href;

    public Episode(int id, String link, int aniID, String title, String url){
        this.episodeID = id;
        this.Link = link;
        this.animeID = aniID;
        this.title = title;
        this.href = url;
    }

    public int getEpisodeID(){
        return episodeID;
    }

    public void setEpisodeID(int episodeID){
        this.episodeID = episodeID;
    }


    public String getLink(){
        return Link;
    }

    public void setLink(String link){
        this.Link = link;
    }

    public int getAnimeID(){
        return animeID;
    }

    public void setAnimeID(int animeID){
        this.animeID = animeID;
    }

    @Override
    public long getId() {
        return episodeID;
    }

    @Override
    public long getPlaylistId() {
        // animeID widened to long serves as the playlist id, so all episodes of one anime share
        // it.
        return animeID;
    }

    // 2 = video media
    @Override
    public int getMediaType() {
        return 2;
    }

    @Nullable
    @Override
    public String getMediaUrl() {
        return href;
    }

    @Nullable
    @Override
    public String getDownloadedMediaUri() {
        return href;
    }

    @Nullable
    @Override
    public String getThumbnailUrl() {
        return null;
    }

    @Nullable
    @Override
    public String getArtworkUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public String getAlbum() {
        return null;
    }

    @Nullable
    @Override
    public String getArtist() {
        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * A null or empty list gives null. Otherwise it writes "('link', animeID, 'title', 'href' )"
     * per episode, comma-joined with no trailing comma, and episodeID is not written. Title must
     * be non-null since replace is called on it directly, while link and href print 'null' when
     * absent.
     */
    public static String getBunchInsertionIntoTableValue(List<Episode> itemList) {

        if(itemList !=null && itemList.size() > 0) {
            String result = "";
            String COMMA = ",";
            for (int i = 0; i < itemList.size(); i++) {
                Episode item = itemList.get(i);
                if (i == (itemList.size() - 1)) {
                    COMMA = "";
                }
                result += "('" + escapeSql(item.getLink()) + "', " + item.getAnimeID() + ", '" + item.getTitle().replace("'", "''") + "', '" + escapeSql(item.getHref()) + "' )" + COMMA;
            }

            return result;
        } else {

            return null;
        }
    }

    private static String escapeSql(String value) {
        // Null becomes the text null, then each single quote is doubled.
        return String.valueOf(value).replace("'", "''");
    }

    public static String getJsonFromArrayList(List<Episode> episodes) {
        // Gson writes the private fields under their own names: Link, animeID, episodeID, title
        // and href.
        return new Gson().toJson(episodes);
    }
}
