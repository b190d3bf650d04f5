/*
 * Builds an older-schema local.db by hand with raw SQL, then reads it through TrackDao and checks
 * that its rows survive. createOld writes version 1 without the archived column, or version 2 with
 * it. It stamps the version and closes the file before the DAO is used. The second track is
 * delivered in the version 1 file and archived in the version 2 file.
 */
package com.qualarex.kazposttracker.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.qualarex.kazposttracker.TestDatabase;
import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.entity.track.Track;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A database left by an older app version is brought to the current schema with its tracks. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void upgradeFromVersion1KeepsTracksAndEvents() {
        createOld(1);

        List<Track> active = new TrackDao(app).findAllActive();

        // From version 1 only Платье is active, its event stays attached, and Сумка, id 2, keeps
        // its delivered flag.
        assertEquals(1, active.size());
        assertEquals("Платье", active.get(0).getName());
        assertEquals("Прием", active.get(0).getEvents().get(0).getStatus());
        assertTrue(new TrackDao(app).findById(2L).isDelivered());
    }

    @Test
    public void upgradeFromVersion2KeepsArchivedTracks() {
        createOld(2);

        TrackDao dao = new TrackDao(app);
        List<Track> shown = dao.findAllButArchived("");

        // From version 2 the archived Сумка is left out of the list but is still found by id with
        // its archived flag.
        assertEquals(1, shown.size());
        assertEquals("Платье", shown.get(0).getName());
        assertEquals("Прием", shown.get(0).getEvents().get(0).getStatus());
        assertTrue(dao.findById(2L).isArchived());
    }

    /** Tracks Платье (id 1, one event) and Сумка (id 2: delivered in version 1, archived in version 2). */
    private void createOld(int version) {
        boolean hasArchived = version == 2;
        // The database's directory may not exist yet in a fresh environment, and opening the file
        // needs it, hence mkdirs.
        File file = app.getDatabasePath("local.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The track columns, with archived added only for version 2. Flags are held as text.
        db.execSQL("CREATE TABLE tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT, number TEXT NOT NULL,"
                + " delivered TEXT, mailing_type TEXT, destination TEXT, recipient TEXT, recipient_address TEXT,"
                + " last_update TEXT" + (hasArchived ? ", archived TEXT" : "") + ")");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, place TEXT, date TEXT,"
                + " status TEXT, track_id INTEGER NOT NULL)");
        db.execSQL("INSERT INTO tracks (name, number, delivered) VALUES (?, ?, ?)", new Object[]{"Платье", "RB123456785CN", "0"});
        db.execSQL("INSERT INTO tracks (name, number, delivered) VALUES (?, ?, ?)",
                new Object[]{"Сумка", "RA987654326RU", hasArchived ? "0" : "1"});
        if (hasArchived) {
            // Relies on the two inserts having taken ids 1 and 2, so Сумка alone gets '1'.
            db.execSQL("UPDATE tracks SET archived = CASE _id WHEN 2 THEN '1' ELSE '0' END");
        }
        // One event linked to track 1, Платье, with its date stored as text in year-month-day
        // hour:minute:second form.
        db.execSQL("INSERT INTO events (place, date, status, track_id) VALUES (?, ?, ?, ?)",
                new Object[]{"Алматы", "2024-03-02 14:05:00", "Прием", 1});
        // Stamps the schema number as SQLite's user_version. Closing leaves the file complete for
        // the next opener.
        db.setVersion(version);
        db.close();
    }
}
