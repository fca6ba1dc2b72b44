/*
 * Keeps two small newest-first lists in one SQLite database: search terms capped at five and
 * favorite keys capped at fifty, reached through the shared helper from getInstance. Each add
 * stamps its row with the current time in milliseconds, and reads sort on that stamp descending.
 * The caps are kept both when adding, by dropping the oldest first, and when reading, by deleting
 * any surplus rows found. Deletes match on the stored text, so every row with that text goes at
 * once.
 */
package com.kk.xx.yun;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HistoryDatabase extends SQLiteOpenHelper {

    private final int searchHistoryLimit = 5;
    private final int favoriteLimit = 50;

    private static HistoryDatabase instance;

    private HistoryDatabase(Context context) {
        // Database file "yun", schema version 1; raising the version runs onUpgrade, which wipes
        // both tables.
        super(context, "yun", null, 1);
    }

    /**
     * Synchronized so two threads cannot build two helpers; the first call needs
     * KKApplication.instance already set, because it supplies the context.
     */
    public static synchronized HistoryDatabase getInstance() {
        if (instance == null) {
            instance = new HistoryDatabase(KKApplication.instance);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables store the time as text, so ORDER BY on it compares strings, not numbers.
        // Creation errors are printed and ignored.
        try {
            db.execSQL("CREATE TABLE search_history("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_search_history_name text,"
                    + "_search_history_time text)");

            db.execSQL("CREATE TABLE table_fav("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_fav_key_content text,"
                    + "_fav_key_time text)");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades keep no data: both tables are dropped and built again empty.
        dropAndRecreateTables(db);
    }

    private void dropAndRecreateTables(SQLiteDatabase db) {
        // A failed drop, such as a missing table, is printed and skipped so onCreate still runs;
        // if the first drop fails, the second is not tried.
        try {
            db.execSQL("drop table search_history");
            db.execSQL("drop table table_fav");
        } catch (Exception e) {
            e.printStackTrace();
        }
        onCreate(db);
    }

    public long addSearchHistory(String q) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_search_history_name", q);
        values.put("_search_history_time", "" + System.currentTimeMillis());
        // A known term only gets a fresh time, which moves it to the front; the return is then the
        // updated-row count rather than a row id.
        if (hasSearchHistory(q)) {
            return db.update("search_history", values, "_search_history_name=?", new String[]{q});
        } else {
            // The read already trims to the limit; with five stored, num is 5+1-5 = 1, so the last
            // (oldest) entry is deleted to make room.
            ArrayList<String> searchHistory = getSearchHistory();
            int num = searchHistory.size() + 1 - searchHistoryLimit;
            if (num > 0) {
                 for (int i = 0; i < num; i++) {
                    removeSearchHistory(searchHistory.get(searchHistory.size() - 1 - i));
                 }
            }
            // Returns the new row id, or -1 if the insert fails.
            return db.insert("search_history", null, values);
        }
    }

    public void removeSearchHistory(String q) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("search_history", "_search_history_name=?", new String[]{q});
    }

    public boolean hasSearchHistory(String q) {
        // True as soon as one matching row is found; the cursor is closed on both paths.
        Cursor cursor = getReadableDatabase().query("search_history", null, "_search_history_name=?", new String[]{q}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    public ArrayList<String> getSearchHistory() {
        ArrayList<String> searchHistory = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query("search_history", null, null, null, null, null, "_search_history_time desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                searchHistory.add(cursor.getString(cursor.getColumnIndex("_search_history_name")));
            }
            cursor.close();
        }

        // Surplus rows are deleted from the table and dropped from a copy. Example: seven rows
        // give num 2, so indexes 6 then 5 go; working from the end keeps the lower indexes valid.
        int num = searchHistory.size() - searchHistoryLimit;
        if (num > 0) {
            ArrayList<String> newSearchHistory = new ArrayList<String>();
            newSearchHistory.addAll(searchHistory);
            for (int i = 0; i < num; i++) {
                removeSearchHistory(searchHistory.get(searchHistory.size() - 1 - i));
                newSearchHistory.remove(searchHistory.size() - 1 - i);
            }
            return newSearchHistory;
        } else {
            return searchHistory;
        }
    }

    public void clearSearchHistory() {
        getWritableDatabase().delete("search_history", null, null);
    }

    /**
     * Unlike addSearchHistory there is no duplicate check, so an existing key gets a second row.
     */
    public long addFavorite(String favKey) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_fav_key_content", favKey);
        values.put("_fav_key_time", "" + System.currentTimeMillis());

        // With fifty stored, num is 1 and the oldest key is removed; removal matches on content,
        // so every row with that key goes.
        ArrayList<String> favorites = getFavorites();
        int num = favorites.size() + 1 - favoriteLimit;
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                removeFavorite(favorites.get(favorites.size() - 1 - i));
            }
        }

        return db.insert("table_fav", null, values);
    }

    public void removeFavorite(String favKey) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("table_fav", "_fav_key_content=?", new String[]{favKey});
    }

    public boolean isFavorite(String favKey) {
        Cursor cursor = getReadableDatabase().query("table_fav", null, "_fav_key_content=?", new String[]{favKey}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    public ArrayList<String> getFavorites() {
        ArrayList<String> favorites = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query("table_fav", null, null, null, null, null, "_fav_key_time desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                favorites.add(cursor.getString(cursor.getColumnIndex("_fav_key_content")));
            }
            cursor.close();
        }

        // Same trimming as getSearchHistory with a limit of fifty: the oldest surplus keys leave
        // both the table and the returned copy.
        int num = favorites.size() - favoriteLimit;
        if (num > 0) {
            ArrayList<String> newFavorites = new ArrayList<String>();
            newFavorites.addAll(favorites);
            for (int i = 0; i < num; i++) {
                removeFavorite(favorites.get(favorites.size() - 1 - i));
                newFavorites.remove(favorites.size() - 1 - i);
            }
            return newFavorites;
        } else {
            return favorites;
        }
    }

}
