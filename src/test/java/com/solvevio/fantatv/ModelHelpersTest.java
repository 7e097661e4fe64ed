/*
 * Plain JUnit checks of the model classes' static helpers, with no Android runtime. The bulk
 * insertion helpers are fed two equal items and must return their SQL value tuples joined by a
 * comma, with single quotes doubled, or null for a null or empty list. The JSON helpers' output
 * must parse back into arrays with Gson.
 */
package com.solvevio.fantatv;

import com.google.gson.Gson;
import com.solvevio.fantatv.model.*;

import org.junit.Test;

import java.util.*;

import static org.junit.Assert.*;

public class ModelHelpersTest {

    static <T> List<T> two(T x) {
        return Arrays.asList(x, x);
    }

    /**
     * Two equal items must give the tuple, a bare comma, then the tuple again; each tuple ends in
     * " )".
     */
    static void twice(String tuple, String got) {
        assertEquals(tuple + "," + tuple, got);
    }

    // null for a null and for an empty list
    static void none(String fromNull, String fromEmpty) {
        assertNull(fromNull);
        assertNull(fromEmpty);
    }

    @Test
    public void insertionTuples() {
        // Quotes are doubled ("It's" becomes 'It''s'), a null string becomes the text 'null', the
        // comma in "Act,Drama" stays inside its quotes, and 4.5f prints as 4.5.
        twice("(1, 'It''s', 'null', 't''1', 'Act,Drama', 'null', 1, 4.5 )",
                Anime.getBunchInsertionIntoTableValue(two(new Anime(1, "It's", null, "t'1", "Act,Drama", null, 1, 4.5f))));
        // The first null field becomes '' while the second becomes 'null'; "g" is left out, and
        // the int 4 prints as 4.0.
        twice("(3, 'l''k', '', 'On''', 'null', 4.0 )",
                AnimeInfo.getBunchInsertionIntoTableValue(two(new AnimeInfo(3, "l'k", null, "On'", null, "g", 4))));
        twice("(5, 'Ch''1', '/p''', 9 )", ChapterModel.getBunchInsertionIntoTableValue(two(new ChapterModel(5, "Ch'1", "/p'", 9))));
        // The leading 7 is left out; the tuple starts with the null second argument as 'null'.
        twice("('null', 3, 'E''p', 'h''' )", Episode.getBunchInsertionIntoTableValue(two(new Episode(7, null, 3, "E'p", "h'"))));
        // The leading 1 is left out, and both null strings become 'null'.
        twice("(4, 'null', 'g''', 'o''l', 's', 'null' )",
                Stream.getBunchInsertionIntoTableValue(two(new Stream(1, 4, null, "g'", "o'l", "s", null))));
        // A null list and an empty list both give null, not an empty string.
        none(Anime.getBunchInsertionIntoTableValue(null), Anime.getBunchInsertionIntoTableValue(new ArrayList<>()));
        none(AnimeInfo.getBunchInsertionIntoTableValue(null), AnimeInfo.getBunchInsertionIntoTableValue(new ArrayList<>()));
        none(ChapterModel.getBunchInsertionIntoTableValue(null), ChapterModel.getBunchInsertionIntoTableValue(new ArrayList<>()));
        none(Episode.getBunchInsertionIntoTableValue(null), Episode.getBunchInsertionIntoTableValue(new ArrayList<>()));
        none(Stream.getBunchInsertionIntoTableValue(null), Stream.getBunchInsertionIntoTableValue(new ArrayList<>()));
    }

    @Test
    public void jsonReadsBack() {
        Gson g = new Gson();
        // Element 1 is read so the check covers an item past the first; the apostrophe survives
        // the JSON round trip.
        assertEquals("It's", g.fromJson(Anime.getJsonFromArrayList(two(new Anime(1, "It's", "t", "l", "G", "y", 1, 4.5f))), Anime[].class)[1].getTitle());
        assertEquals("l", g.fromJson(AnimeInfo.getJsonFromArrayList(two(new AnimeInfo(3, "l", "d", "s", "r", "g", 4))), AnimeInfo[].class)[1].getLink());
        assertEquals("h", g.fromJson(Episode.getJsonFromArrayList(two(new Episode(7, "l", 3, "E", "h"))), Episode[].class)[1].getHref());
    }
}
