/*
 * Defines the local SQLite schema for tracks and their events, and how an existing database is
 * brought up to the current schema version. SQLiteOpenHelper calls onCreate when the database file
 * does not exist yet and onUpgrade when the stored version is lower than DATABASE_VERSION;
 * DbConnector reaches this through getWritableDatabase. Fresh databases get every column from the
 * CREATE statements. Older ones receive the missing columns through ALTER TABLE and then have
 * their tracks written back through TrackDao.
 */
package com.qualarex.kazposttracker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.entity.track.Track;

import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "local.db";
    /**
     * Raising this value makes the framework call onUpgrade with the old number. A new case is
     * then needed in its switch, and the CREATE statements need the same columns, so that fresh
     * and upgraded databases end up alike.
     */
    private static final int DATABASE_VERSION = 3;

    private Context context;
    private String dbFullPath;

    //создание таблицы треков
    private static final String SQL_TABLE_TRACKS_CREATE = "CREATE TABLE tracks (" +
            " _id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            " name  TEXT," +
            " number  TEXT NOT NULL," +
            " delivered  TEXT," +
            " mailing_type  TEXT," +
            " destination  TEXT," +
            " recipient  TEXT," +
            " recipient_address TEXT," +
            " last_update  TEXT," +
            " archived  TEXT," +
            " new_events TEXT" +
            ");";

    //создание таблицы событий
    private static final String SQL_TABLE_EVENTS_CREATE = "CREATE TABLE events (" +
            "_id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "place  TEXT," +
            "date TEXT," +
            "status  TEXT," +
            "track_id  INTEGER NOT NULL," +
            "is_new TEXT" +
            ");";

    private static final String ADD_ARCHIVED_COLUMN = "ALTER TABLE tracks ADD COLUMN archived TEXT";
    private static final String ADD_NEW_EVENTS_COLUMN = "ALTER TABLE tracks ADD COLUMN new_events TEXT";
    private static final String ADD_IS_NEW_COLUMN = "ALTER TABLE events ADD COLUMN is_new TEXT";

    //удаление таблицы треков
    private static final String SQL_TABLE_TRACKS_DROP = "DROP TABLE IF EXISTS tracks;";

    //удаление таблицы событий
    private static final String SQL_TABLE_EVENTS_DROP = "DROP TABLE IF EXISTS events;";

    //наполнение БД тестовыми данными
    private static final String SQL_INSERT_TEST_ROWS = "INSERT INTO tracks (name, number) VALUES ('Платье с мордой', 'RC889035155CN');\n" +
            "INSERT INTO tracks (name, number) VALUES ('Зеленое платье', 'RC199725310CN');\n" +
            "INSERT INTO tracks (name, number) VALUES ('Сумка', 'RC870892876CN');\n" +
            "INSERT INTO tracks (name, number) VALUES ('Труселя 2', 'RC153609025CN');\n" +
            "INSERT INTO tracks (name, number) VALUES ('Гошина толстовка', 'RC939518705CN');\n" +
            "INSERT INTO tracks (name, number) VALUES ('Гошин пиджак', 'RC525958614CN');\n" +
            "INSERT INTO tracks (name, number) VALUES ('Леггинсы', 'RC491650551CN');\n" +
            "INSERT INTO tracks (name, number) VALUES ('Гошин спртивный костюм', 'rc711867351cn');\n" +
            "INSERT INTO tracks (name, number) VALUES ('Розовое платье', 'RC658786984CN');\n" +
            "INSERT INTO tracks (name, number) VALUES ('Брюки Оля', 'RC993553255CN');\n" +
            "INSERT INTO tracks (name, number) VALUES ('Синяя куртка', 'RC993553255CN');\n" +
            "INSERT INTO tracks (name, number) VALUES ('Onda', 'RF224540283SG');\n" +
            "INSERT INTO tracks (name, number) VALUES ('YN 560', 'RC761694937CN');\n";

    public DbHelper (Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
        this.dbFullPath = "/data/data/" + this.context.getPackageName() + "/databases/" + DB_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_TABLE_TRACKS_CREATE);
        db.execSQL(SQL_TABLE_EVENTS_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Loads all tracks before any ALTER runs, then saves each one back after the columns
        // exist.
        TrackDao trackDao = new TrackDao(context, db);
        List<Track> tracks = trackDao.findAll();
        // There is no fall-through, so each case lists every column its version lacks. For
        // example, version 1 gets archived, new_events and is_new, while version 2 gets only the
        // last two; any other old version adds no columns.
        switch (oldVersion) {
            case 1:
                db.execSQL(ADD_ARCHIVED_COLUMN);
                db.execSQL(ADD_NEW_EVENTS_COLUMN);
                db.execSQL(ADD_IS_NEW_COLUMN);
                break;
            case 2:
                db.execSQL(ADD_NEW_EVENTS_COLUMN);
                db.execSQL(ADD_IS_NEW_COLUMN);
                break;
        }

        // The tracks read before the switch are passed back to TrackDao.save one by one, whichever
        // old version matched.
        for (Track track : tracks) {
            trackDao.save(track);
        }
    }
}
