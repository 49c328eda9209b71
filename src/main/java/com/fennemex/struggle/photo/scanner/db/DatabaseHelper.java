package com.fennemex.struggle.photo.scanner.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fennemex.struggle.photo.scanner.db.dao.PhotoDaoMaster;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens the database file and creates all tables on first open. It wraps a greenDAO open helper,
 * since SQLiteOpenHelper's own getWritableDatabase returns the plain SQLiteDatabase.
 */
public class DatabaseHelper {
    private final DatabaseOpenHelper helper;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        helper = new DatabaseOpenHelper(context, name, factory, PhotoDaoMaster.SCHEMA_VERSION) {
            @Override
            public void onCreate(Database db) {
                PhotoDaoMaster.createAllTables(db, false);
            }
        };
    }

    public Database getWritableDatabase() {
        return helper.getWritableDb();
    }
}
