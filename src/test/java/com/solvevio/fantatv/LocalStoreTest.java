/*
 * Round-trips values through CustomDB's preference-backed store using the application context.
 * Lists and objects are built from JSON with Gson, stored, read back and compared by their Gson
 * serialization, so equality does not depend on the model classes' equals. Separate checks fix
 * what each getter returns before anything has been stored.
 */
package com.solvevio.fantatv;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvevio.fantatv.model.*;
import com.solvevio.fantatv.tinydb.CustomDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    Context c = RuntimeEnvironment.getApplication();
    Gson g = new Gson();

    <T> T json(String s, TypeToken<T> t) {
        return g.fromJson(s, t.getType());
    }

    /**
     * Compares JSON forms, so the stored copy must keep every field Gson writes.
     */
    void same(Object put, Object got) {
        assertNotNull(got);
        assertEquals(g.toJson(put), g.toJson(got));
    }

    @Test
    public void absentValues() {
        // Song and chapter lists read back as empty lists when nothing is stored, while the album
        // list, app list and book read back as null.
        assertTrue(CustomDB.getSongList(c).isEmpty());
        assertTrue(CustomDB.getChapterList(c).isEmpty());
        assertNull(CustomDB.getAlbumList(c));
        assertNull(CustomDB.getAppList(c));
        assertNull(CustomDB.getBook(c));
    }

    @Test
    public void eachPutReadsBack() {
        // TypeToken keeps the generic list type that erasure would lose, so Gson builds SongList
        // elements rather than maps.
        List<SongList> songs = json("[{\"path\":\"/a\",\"songID\":3}]", new TypeToken<List<SongList>>() {});
        CustomDB.putSongList(c, songs);
        same(songs, CustomDB.getSongList(c));
        List<ChapterModel> chapters = Arrays.asList(new ChapterModel(1, "One", "/c1", 2));
        CustomDB.putChapterList(c, chapters);
        same(chapters, CustomDB.getChapterList(c));
        List<AlbumList> albums = json("[{\"album\":\"B\",\"artist\":\"C\"}]", new TypeToken<List<AlbumList>>() {});
        CustomDB.putAlbumList(c, albums);
        same(albums, CustomDB.getAlbumList(c));
        List<AppData> apps = json("[{\"appName\":\"X\"}]", new TypeToken<List<AppData>>() {});
        CustomDB.putAppList(c, apps);
        same(apps, CustomDB.getAppList(c));
        BookModel book = json("{\"bookId\":4,\"author\":\"Ann\",\"rating\":4.5}", new TypeToken<BookModel>() {});
        CustomDB.putBook(c, book);
        same(book, CustomDB.getBook(c));
        Anime anime = new Anime(5, "Sky", "t", "l", "Action", "yes", 1, 4.5f);
        CustomDB.putAnime(c, anime);
        // The anime is stored as its Gson JSON under the key "AnimeTag", read back as a raw
        // string.
        assertEquals(g.toJson(anime), CustomDB.getStringValueFromSharedPreference("AnimeTag", c));
        CustomDB.putVersion("7", c);
        assertEquals("7", CustomDB.getVersion(c));
    }
}
