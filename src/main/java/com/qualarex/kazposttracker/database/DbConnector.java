/*
 * Lazily opens the app's SQLite database once through DbHelper and hands the same writable
 * SQLiteDatabase to every caller of getDataBase; only the Context of the first call is used, and
 * later contexts are ignored.
 */
package com.qualarex.kazposttracker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Синглтон для получения ссыслки на базу
 */
public class DbConnector {

    private static SQLiteDatabase myBase;

    private static DbConnector connector;

    private DbConnector(Context context) {
        DbHelper dbHelper = new DbHelper(context);
        myBase = dbHelper.getWritableDatabase();
    }

    private static DbConnector getInstance(Context context) {
        if (connector == null) {
            connector = new DbConnector(context);
        }
        return connector;
    }

    private SQLiteDatabase getDbInstance() {
        return myBase;
    }

    public static SQLiteDatabase getDataBase(Context context) {
        return getInstance(context).getDbInstance();
    }
}
