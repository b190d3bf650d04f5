/*
 * Base for the DAO classes. It holds one SQLiteDatabase, either obtained from DbConnector or
 * passed in, together with the Context. It forwards raw queries and statements to that database,
 * so each subclass runs its SQL on the same connection.
 */
package com.qualarex.kazposttracker.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualarex.kazposttracker.database.DbConnector;

public class AbstractDao {

    protected static final String FIELD_ID = "_id";

    private SQLiteDatabase database;
    private static final String SQL_LAST_ID = "select last_insert_rowid();";

    private Context context;

    public AbstractDao(Context context) {
        this.database = DbConnector.getDataBase(context);
        this.context = context;
    }

    /**
     * Lets a caller share a database that is already open, as TrackDao does when it builds an
     * EventDao in findAll and save.
     */
    public AbstractDao(Context context, SQLiteDatabase database) {
        this.database = database;
        this.context = context;
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    protected Cursor findAll(String sql) {
        return database.rawQuery(sql, null);
    }

    protected Cursor rawQuery(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    protected void execSQL(String sql) {
        database.execSQL(sql);
    }

    protected void execSQL(String sql, String[] args) {
        database.execSQL(sql, args);
    }

    protected Context getContext() {
        return this.context;
    }


    /**
     * Returns the rowid of the latest successful insert made on this database connection, read
     * from column 0 of the single result row.
     */
    public int getLastInsertId() {
        Cursor cursor = rawQuery(SQL_LAST_ID, new String[]{});
        Integer result = null;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }
}
