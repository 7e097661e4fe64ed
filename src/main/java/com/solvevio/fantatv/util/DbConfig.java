/*
 * Describes a SQLite schema as constants: the database name, version and an insert limit, and for
 * each table three parallel arrays holding column names, SQL types and column constraints.
 * TABLE_NAMES, TABLE_ITEM, TABLE_TYPE and TABLE_PROPERTY line up by index, so entry i of each
 * describes the same table.
 */
package com.solvevio.fantatv.util;

public class DbConfig {

    public static final String DB_NAME = "anime_la.db";
    public static final String DB_PASSWORD = "YOUR_DB_PASSWORD";
    public static final int DB_VERSION = 100;
    public static final int MAX_DATA_INSERT = 400;

    public static final String TABLE_ANIME = "Anime";

    /**
     * Index j in AnimeName, AnimeType and AnimeProperty describes one column; for example, index 0
     * gives AnimeID, INTEGER and " PRIMARY KEY". Non-empty properties begin with a space so they
     * can follow a type directly.
     */
    public static final String[] AnimeName = {"AnimeID", "Title", "Thumb", "Link", "Genres", "IsOn", "favourite", "rating"};
    public static final String[] AnimeType = {"INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "INTEGER", "FLOAT"};
    public static final String[] AnimeProperty = {" PRIMARY KEY", "", "", "", "", "", " default 0", " default 0.0"};

    public static final String TABLE_BOOK = "Book";
    public static final String[] BookName = {"bookId", "title", "author", "description", "imageUrl", "rating", "favourite"};
    public static final String[] BookType = {"INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "FLOAT", "INTEGER"};
    public static final String[] BookProperty = {" PRIMARY KEY", "", "", "", "", " default 0.0", " default 0"};

    public static final String TABLE_CHAPTER = "Chapter";
    public static final String[] ChapterName = {"chapterId", "chapterName", "chapterPath", "bookId"};
    public static final String[] ChapterType = {"INTEGER", "TEXT", "TEXT", "INTEGER"};
    public static final String[] ChapterProperty = {" PRIMARY KEY", "", "", ""};

    /**
     * A new table needs its entry at the same position in all four arrays.
     */
    public static String[] TABLE_NAMES = {TABLE_ANIME, TABLE_BOOK, TABLE_CHAPTER};
    public static String[][] TABLE_ITEM = {AnimeName, BookName, ChapterName};
    public static String[][] TABLE_TYPE = {AnimeType, BookType, ChapterType};
    public static String[][] TABLE_PROPERTY = {AnimeProperty, BookProperty, ChapterProperty};

}
