package com.solvevio.fantatv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvevio.fantatv.model.Anime;
import com.solvevio.fantatv.util.DbConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Framework SQLite helper; the tables come from DbConfig's lined-up name, type and property arrays.
 */
public class SqliteDB extends SQLiteOpenHelper {

    public SqliteDB(Context context) {
        super(context, DbConfig.DB_NAME, null, DbConfig.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int i = 0; i < DbConfig.TABLE_NAMES.length; i++) {
            // Each column is "name TYPE PROPERTY"; a non-empty property already starts with a space.
            String columns = "";
            for (int j = 0; j < DbConfig.TABLE_ITEM[i].length; j++) {
                if (j > 0) {
                    columns += ", ";
                }
                columns += DbConfig.TABLE_ITEM[i][j] + " " + DbConfig.TABLE_TYPE[i][j] + DbConfig.TABLE_PROPERTY[i][j];
            }
            db.execSQL("CREATE TABLE " + DbConfig.TABLE_NAMES[i] + " (" + columns + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : DbConfig.TABLE_NAMES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * The favourite value of the Anime row with this link, 0 when there is no such row.
     */
    public int getIsFavouriteAnime(String link) {
        int favourite = 0;
        Cursor cursor = getReadableDatabase().rawQuery("select favourite from " + DbConfig.TABLE_ANIME + " where Link = ?", new String[]{link});
        if (cursor.moveToFirst()) {
            favourite = cursor.getInt(0);
        }
        cursor.close();
        return favourite;
    }

    // Replaces a row with the same AnimeID.
    public void insertFavAnime(Anime anime) {
        ContentValues values = new ContentValues();
        values.put("AnimeID", anime.getAnimeID());
        values.put("Title", anime.getTitle());
        values.put("Thumb", anime.getThumb());
        values.put("Link", anime.getLink());
        values.put("Genres", anime.getGenres());
        values.put("IsOn", anime.getIsOn());
        values.put("favourite", anime.getFavourite());
        values.put("rating", anime.getRating());
        getWritableDatabase().insertWithOnConflict(DbConfig.TABLE_ANIME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAnimeFromFavTable(String link) {
        getWritableDatabase().delete(DbConfig.TABLE_ANIME, "Link = ?", new String[]{link});
    }

    /**
     * whereClause follows the table name as given, e.g. " where favourite = 1", or "" for every
     * row. Callers pass "" for the last two arguments, which are not used.
     */
    public List<Anime> selectColumnsOfAnime(String table, String whereClause, String unusedA, String unusedB) {
        List<Anime> animes = new ArrayList<Anime>();
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + table + whereClause, null);
        while (cursor.moveToNext()) {
            animes.add(new Anime(cursor.getInt(cursor.getColumnIndex("AnimeID")),
                    cursor.getString(cursor.getColumnIndex("Title")),
                    cursor.getString(cursor.getColumnIndex("Thumb")),
                    cursor.getString(cursor.getColumnIndex("Link")),
                    cursor.getString(cursor.getColumnIndex("Genres")),
                    cursor.getString(cursor.getColumnIndex("IsOn")),
                    cursor.getInt(cursor.getColumnIndex("favourite")),
                    cursor.getFloat(cursor.getColumnIndex("rating"))));
        }
        cursor.close();
        return animes;
    }
}
