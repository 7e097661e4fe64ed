/*
 * Persists app data as JSON strings in one private SharedPreferences file named by
 * PlayerConstants.MY_PREFS_NAME, with one key per kind of data. Each typed getter reads the raw
 * string through getStringValueFromSharedPreference and decodes it with the shared Gson instance.
 * Each putter encodes its value, via the model's getJsonFromArrayList or Gson directly, and writes
 * it through putStringValueFromSharedPreference. Every method is static and uses the same
 * preferences file, so a key written by one putter is the one its matching getter reads back.
 */
package com.solvevio.fantatv.tinydb;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvevio.fantatv.model.AlbumList;
import com.solvevio.fantatv.model.Anime;
import com.solvevio.fantatv.model.AppData;
import com.solvevio.fantatv.model.BookModel;
import com.solvevio.fantatv.model.ChapterModel;
import com.solvevio.fantatv.model.SongList;
import com.solvevio.fantatv.util.PlayerConstants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomDB {

    public static final String ANIME_LIST_TAG = "animeList";
    public static final String UPDATE_ANIME_LIST_TAG = "updateAnimeList";
    public static final String CONFIG_TAG = "config";

    private static final String SONG_LIST_TAG = "SongListTag";
    private static final String CHAPTER_LIST_TAG = "ChapterListTag";
    private static final String ALBUM_LIST_TAG = "AlbumListTag";
    private static final String APP_LIST_TAG = "AppListTag";
    private static final String BOOK_TAG = "BookTag";
    private static final String ANIME_TAG = "AnimeTag";
    private static final String VERSION_TAG = "version";
    /**
     * One instance is shared by every encode and decode in this class.
     */
    static Gson gson = new Gson();


    public static List<SongList> getSongList(Context context) {
        List<SongList> songListArrayList;
        String songListAsString = getStringValueFromSharedPreference(SONG_LIST_TAG, context);

        // The anonymous TypeToken subclass keeps the List<SongList> element type at runtime, so
        // Gson builds SongList objects rather than generic maps.
        Type type = new TypeToken<List<SongList>>() {
        }.getType();
        songListArrayList = gson.fromJson(songListAsString, type);
        // Gson returns null for a null string, which is what arrives when the key was never
        // written; an empty list is substituted so callers can iterate without a null check.
        if (songListArrayList == null) {
            songListArrayList = new ArrayList<SongList>();
        }
        return songListArrayList;
    }

    public static List<ChapterModel> getChapterList(Context context) {
        List<ChapterModel> chapterListArrayList;
        String chapterListAsString = getStringValueFromSharedPreference(CHAPTER_LIST_TAG, context);

        Type type = new TypeToken<List<ChapterModel>>() {
        }.getType();
        chapterListArrayList = gson.fromJson(chapterListAsString, type);
        if (chapterListArrayList == null) {
            chapterListArrayList = new ArrayList<ChapterModel>();
        }
        return chapterListArrayList;
    }

    /**
     * Unlike getSongList and getChapterList, this has no empty-list fallback, so with nothing
     * stored under ALBUM_LIST_TAG the result is null.
     */
    public static List<AlbumList> getAlbumList(Context context) {
        String albumListAsString = getStringValueFromSharedPreference(ALBUM_LIST_TAG, context);
        Type type = new TypeToken<List<AlbumList>>() {
        }.getType();
        return gson.fromJson(albumListAsString, type);
    }

    /**
     * As with getAlbumList, this returns null when no app list has been stored.
     */
    public static List<AppData> getAppList(Context context) {
        String appListAsString = getStringValueFromSharedPreference(APP_LIST_TAG, context);
        Type type = new TypeToken<List<AppData>>() {
        }.getType();
        return gson.fromJson(appListAsString, type);
    }

    /**
     * BookModel is not generic, so the class literal is enough and no TypeToken is needed; the
     * result is null if no book was stored.
     */
    public static BookModel getBook(Context context) {
        String bookAsString = getStringValueFromSharedPreference(BOOK_TAG, context);
        return gson.fromJson(bookAsString, BookModel.class);
    }

    public static boolean putSongList(Context context, List<SongList> songLists) {
        return putStringValueFromSharedPreference(SONG_LIST_TAG, SongList.getJsonFromArrayList(songLists), context);
    }

    public static boolean putChapterList(Context context, List<ChapterModel> chapterModels) {
        return putStringValueFromSharedPreference(CHAPTER_LIST_TAG, ChapterModel.getJsonFromArrayList(chapterModels), context);
    }

    public static boolean putAppList(Context context, List<AppData> appDatas) {
        return putStringValueFromSharedPreference(APP_LIST_TAG, AppData.getJsonFromArrayList(appDatas), context);
    }

    public static boolean putAlbumList(Context context, List<AlbumList> albumLists) {
        return putStringValueFromSharedPreference(ALBUM_LIST_TAG, AlbumList.getJsonFromArrayList(albumLists), context);
    }

    public static boolean putBook(Context context, BookModel bookModel) {
        return putStringValueFromSharedPreference(BOOK_TAG, gson.toJson(bookModel), context);
    }

    public static boolean putAnime(Context context, Anime anime) {
        return putStringValueFromSharedPreference(ANIME_TAG, gson.toJson(anime), context);
    }

    /**
     * commit() writes synchronously, so a read right after this call sees the new value. The
     * method returns false only for a null context, and in that case nothing is written.
     */
    public static boolean putStringValueFromSharedPreference(String tag, String value, Context context) {
        if (context != null) {
            SharedPreferences.Editor e = context.getSharedPreferences(PlayerConstants.MY_PREFS_NAME, context.MODE_PRIVATE).edit();
            e.putString(tag, value);
            e.commit();
            return true;
        }
        return false;
    }

    /**
     * Returns null when the key is absent, and the list getters rely on this to detect an empty
     * store.
     */
    public static String getStringValueFromSharedPreference(String tag, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PlayerConstants.MY_PREFS_NAME, context.MODE_PRIVATE);
        return prefs.getString(tag, null);
    }


    /**
     * apply() writes to disk in the background, while in-memory reads see the removal at once.
     */
    public static void removeStringValueFromSharedPreference(String tag, Context context) {
        SharedPreferences.Editor e = context.getSharedPreferences(PlayerConstants.MY_PREFS_NAME, context.MODE_PRIVATE).edit();
        e.remove(tag);
        e.apply();
    }

    /**
     * Stays null until putVersion has stored a value under VERSION_TAG.
     */
    public static String getVersion(Context context) {
        return getStringValueFromSharedPreference(VERSION_TAG, context);
    }

    public static void putVersion(String value, Context context) {
        if (context != null) {
            putStringValueFromSharedPreference(VERSION_TAG, value, context);
        }
    }
}
