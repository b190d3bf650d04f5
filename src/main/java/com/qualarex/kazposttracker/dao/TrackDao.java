/*
 * Loads and stores tracks in the tracks table, and fills each loaded Track with its events through
 * EventDao.findByTrackId. The finders differ by filter: all rows; non-archived rows matching a
 * name-or-number substring, in a preference-chosen order; archived rows whose earliest or latest
 * event date lies in a range; and rows neither delivered nor archived. save inserts a new track or
 * updates an existing one. On update it deletes that track's stored events and then inserts the
 * track's event list again. remove deletes the events before the track row. Booleans are stored as
 * 1 or 0 and read back by comparing the text with "1".
 */
package com.qualarex.kazposttracker.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackDao extends AbstractDao {

    private static final String SQL_FIND_ALL= "SELECT * FROM tracks";
    /**
     * The same pattern is bound to both placeholders, so a row matches when its name or its number
     * contains the criteria, ignoring case. The alias t is what the last-event ORDER BY in
     * findAllButArchived refers to.
     */
    private static final String SQL_FIND_ALL_BUT_ARCHIVED = "SELECT * FROM tracks t WHERE archived!=1  AND (UPPER(name) LIKE UPPER(?) OR UPPER(number) LIKE UPPER(?))";

    /**
     * Takes six parameters in the order start, end, start, end, pattern, pattern, matching the
     * array built in findArchived. Each bound is tested with >= or <=, so both ends are inclusive,
     * and the dates are compared as the stored strings.
     */
    private static final String SQL_FIND_ALL_ARCHIVED = "SELECT * FROM tracks t WHERE t.archived=1 AND (" +
            "((SELECT MIN(date) from events WHERE track_id=t._id)>=? AND (SELECT MIN(date) from events WHERE track_id=t._id)<=?) || " +
            "((SELECT MAX(date) from events WHERE track_id=t._id)>=? AND (SELECT MAX(date) from events WHERE track_id=t._id)<=?)" +
            ") AND (UPPER(name) LIKE UPPER(?) OR UPPER(number) LIKE UPPER(?));";


    private static final String SQL_FIND_ALL_ACTIVE = "SELECT * FROM tracks WHERE delivered!=1 AND archived!=1;";

    /**
     * Takes MAX over the last_update text. One row is always returned; its column 0 is NULL when
     * the tracks table is empty.
     */
    private static final String SQL_GET_LAST_UPDATE = "SELECT MAX(last_update) from tracks;";

    private static final String SQL_FIND_BY_NAME_OR_NUMBER = "SELECT * FROM tracks WHERE archived!=1 AND (UPPER(name) LIKE UPPER(?) OR UPPER(number) LIKE UPPER(?));";
    private static final String SQL_FIND_BY_ID = "SELECT * FROM tracks WHERE _id = ?;";

    private static final String SQL_DELETE = "DELETE from tracks where _id = ?";

    /**
     * No id constant is declared here; the _id column is read through BaseColumns._ID.
     */
    private static final String FIELD_NAME = "name";
    private static final String FIELD_NUMBER = "number";
    private static final String FIELD_DELIVERED = "delivered";
    private static final String FIELD_MAILING_TYPE = "mailing_type";
    private static final String FIELD_DESTINATION = "destination";
    private static final String FIELD_RECIPIENT = "recipient";
    private static final String FIELD_RECIPIENT_ADDRESS = "recipient_address";
    private static final String FIELD_LAST_UPDATE = "last_update";
    private static final String FIELD_ARCHIVED = "archived";
    private static final String FIELD_NEW_EVENTS = "new_events";

    private static final String TABLE_NAME = "tracks";

    /**
     * Default shared preferences, read by findAllButArchived for the track sort order.
     */
    private SharedPreferences preferences;


    public TrackDao(Context context) {
        super(context);
        this.preferences =  PreferenceManager.getDefaultSharedPreferences(context);
    }

    public TrackDao(Context context, SQLiteDatabase database) {
        super(context, database);
        this.preferences =  PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns null when no row has the given id; otherwise it returns one fully built Track,
     * including its events and new_events flag.
     */
    public Track findById(Long trackId) {
        Track track = null;
        Cursor cursor = rawQuery(SQL_FIND_BY_ID, new String[]{ String.valueOf(trackId)});
        if (cursor.moveToFirst()) {
            Long id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
            String name = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NAME));
            String number = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NUMBER));
            final String deliveredStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_DELIVERED));
            final Boolean delivered = ((deliveredStr != null) && (deliveredStr.equals("1")));
            String mailingType = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_MAILING_TYPE));
            String destination = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_DESTINATION));
            String recipient = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_RECIPIENT));
            String recipientAddress = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_RECIPIENT_ADDRESS));
            String lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_LAST_UPDATE));
            final String archivedStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_ARCHIVED));
            final Boolean archived = ((archivedStr != null) && (archivedStr.equals("1")));
            final String newEventsStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NEW_EVENTS));
            final Boolean newEvents = ((newEventsStr != null) && (newEventsStr.equals("1")));

            // This EventDao is built from the Context alone, so events are read through the
            // database DbConnector supplies rather than this DAO's own. Their order follows the
            // events sort preference.
            EventDao eventDao = new EventDao(this.getContext());
            List<Event> events = eventDao.findByTrackId(id);


            track = new Track(name, number);

            track.setId(id);
            track.setEvents(events);
            track.setDelivered(delivered);
            track.setMailingType(mailingType);
            track.setDestination(destination);
            track.setRecipient(recipient);
            track.setRecipientAddress(recipientAddress);
            // last_update is kept as text in the table and parsed back into a Date only here.
            track.setLastUpdate(DateTimeUtils.dateFromString(lastUpdate));
            track.setArchived(archived);
            track.setNewEvents(newEvents);
        }
        cursor.close();
        return track;
    }

    /**
     * Returns every track, archived ones included, with no ORDER BY. new_events is not read here,
     * so setNewEvents is never called on these tracks.
     */
    public List<Track> findAll() {
        List<Track> result = new ArrayList<Track>();
        Cursor cursor = findAll(SQL_FIND_ALL);
        while (cursor.moveToNext() ) {
            Long id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));

            String name = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NAME));
            String number = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NUMBER));

            final String deliveredStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_DELIVERED));
            final Boolean delivered = ((deliveredStr != null) && (deliveredStr.equals("1")));
            String mailingType = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_MAILING_TYPE));
            String destination = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_DESTINATION));
            String recipient = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_RECIPIENT));
            String recipientAddress = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_RECIPIENT_ADDRESS));
            String lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_LAST_UPDATE));
            Boolean archived = false;
            // A result without an archived column makes getColumnIndexOrThrow throw
            // IllegalArgumentException. Catching it keeps the track, loaded as not archived.
            try {
                final String archivedStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_ARCHIVED));
                archived = ((archivedStr != null) && (archivedStr.equals("1")));
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }

            // Passes this DAO's database, so the events of each row are read on the same
            // connection. A new EventDao is created for every row.
            EventDao eventDao = new EventDao(this.getContext(), this.getDatabase());
            List<Event> events = eventDao.findByTrackId(id);


            Track track = new Track(name, number);

            track.setId(id);
            track.setEvents(events);
            track.setDelivered(delivered);
            track.setMailingType(mailingType);
            track.setDestination(destination);
            track.setRecipient(recipient);
            track.setRecipientAddress(recipientAddress);
            track.setLastUpdate(DateTimeUtils.dateFromString(lastUpdate));
            track.setArchived(archived);

            result.add(track);

        }
        cursor.close();
        return result;
    }


    /**
     * criteria is wrapped in % on both sides, so an empty string matches every non-archived track.
     * A % or _ inside criteria also acts as a LIKE wildcard.
     */
    public List<Track> findAllButArchived(String criteria) {

        final String likePattern = "%" + criteria + "%";

        // "by_add_date" applies when the preference is unset. The first entry of
        // sort_tracks_values adds no ORDER BY, the second sorts by name, and the third sorts by
        // each track's latest event date, newest first. Any other value also adds no ORDER BY.
        final String sortTracksPref = preferences.getString(this.getContext().getString(R.string.sort_tracks_key), "by_add_date");

        final String byAddDatePrefValue  = getContext().getResources().getStringArray(R.array.sort_tracks_values)[0];
        final String byNamePrefValue = getContext().getResources().getStringArray(R.array.sort_tracks_values)[1];
        final String byLastEventsPrefValue  = getContext().getResources().getStringArray(R.array.sort_tracks_values)[2];

        String orderBy = "";
        if (!sortTracksPref.equals(byAddDatePrefValue)) {
            if (sortTracksPref.equals(byNamePrefValue)) {
                    orderBy = " ORDER BY name";
            } else if (sortTracksPref.equals(byLastEventsPrefValue)) {
                // A track with no events gets NULL from the subquery. SQLite sorts NULL below
                // every value, so with DESC those tracks come last.
                orderBy = "  ORDER BY (SELECT max(date) from events where track_id = t._id) DESC";
            }
        }

        List<Track> result = new ArrayList<Track>();

        final String sql = SQL_FIND_ALL_BUT_ARCHIVED + orderBy;

        // likePattern is passed twice because the query tests name and number with separate
        // placeholders.
        Cursor cursor = rawQuery(sql, new String[]{ likePattern, likePattern });
        while (cursor.moveToNext() ) {
            Long id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));

            String name = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NAME));
            String number = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NUMBER));

            final String deliveredStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_DELIVERED));
            final Boolean delivered = ((deliveredStr != null) && (deliveredStr.equals("1")));
            String mailingType = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_MAILING_TYPE));
            String destination = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_DESTINATION));
            String recipient = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_RECIPIENT));
            String recipientAddress = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_RECIPIENT_ADDRESS));
            String lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_LAST_UPDATE));
            final String archivedStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_ARCHIVED));
            final Boolean archived = ((archivedStr != null) && (archivedStr.equals("1")));
            final String newEventsStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NEW_EVENTS));
            final Boolean newEvents = ((newEventsStr != null) && (newEventsStr.equals("1")));

            // Each row gets its own EventDao on the DbConnector database, and that EventDao reads
            // the events sort preference again on every findByTrackId call.
            EventDao eventDao = new EventDao(this.getContext());
            List<Event> events = eventDao.findByTrackId(id);


            Track track = new Track(name, number);

            track.setId(id);
            track.setEvents(events);
            track.setDelivered(delivered);
            track.setMailingType(mailingType);
            track.setDestination(destination);
            track.setRecipient(recipient);
            track.setRecipientAddress(recipientAddress);
            track.setLastUpdate(DateTimeUtils.dateFromString(lastUpdate));
            track.setArchived(archived);
            track.setNewEvents(newEvents);

            result.add(track);

        }
        cursor.close();
        return result;
    }


    /**
     * Both bounds are formatted with DateTimeUtils.stringFromDate, the same form events rows
     * store, so the range tests in SQL_FIND_ALL_ARCHIVED compare like strings. new_events is not
     * read for these tracks.
     */
    public List<Track> findArchived(Date startDate, Date endDate, String criteria) {
        final String likePattern = "%" + criteria + "%";
        List<Track> result = new ArrayList<Track>();
        final String startDateStr = DateTimeUtils.stringFromDate(startDate);
        final String endDateStr = DateTimeUtils.stringFromDate(endDate);

        Cursor cursor = rawQuery(SQL_FIND_ALL_ARCHIVED, new String[]{ startDateStr, endDateStr, startDateStr, endDateStr, likePattern, likePattern });
        while (cursor.moveToNext() ) {
            Long id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));

            String name = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NAME));
            String number = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NUMBER));

            final String deliveredStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_DELIVERED));
            final Boolean delivered = ((deliveredStr != null) && (deliveredStr.equals("1")));
            String mailingType = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_MAILING_TYPE));
            String destination = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_DESTINATION));
            String recipient = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_RECIPIENT));
            String recipientAddress = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_RECIPIENT_ADDRESS));
            String lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_LAST_UPDATE));
            final String archivedStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_ARCHIVED));
            final Boolean archived = ((archivedStr != null) && (archivedStr.equals("1")));

            EventDao eventDao = new EventDao(this.getContext());
            List<Event> events = eventDao.findByTrackId(id);


            Track track = new Track(name, number);

            track.setId(id);
            track.setEvents(events);
            track.setDelivered(delivered);
            track.setMailingType(mailingType);
            track.setDestination(destination);
            track.setRecipient(recipient);
            track.setRecipientAddress(recipientAddress);
            track.setLastUpdate(DateTimeUtils.dateFromString(lastUpdate));
            track.setArchived(archived);

            result.add(track);

        }
        cursor.close();
        return result;
    }

    /**
     * Returns tracks whose delivered and archived columns are both not 1, with no ORDER BY, each
     * loaded with its events and new_events flag.
     */
    public List<Track> findAllActive() {
        List<Track> result = new ArrayList<Track>();
        Cursor cursor = findAll(SQL_FIND_ALL_ACTIVE);
        while (cursor.moveToNext() ) {
            Long id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));

            String name = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NAME));
            String number = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NUMBER));

            final String deliveredStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_DELIVERED));
            final Boolean delivered = ((deliveredStr != null) && (deliveredStr.equals("1")));
            String mailingType = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_MAILING_TYPE));
            String destination = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_DESTINATION));
            String recipient = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_RECIPIENT));
            String recipientAddress = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_RECIPIENT_ADDRESS));
            String lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_LAST_UPDATE));
            final String archivedStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_ARCHIVED));
            final Boolean archived = ((archivedStr != null) && (archivedStr.equals("1")));
            final String newEventsStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_NEW_EVENTS));
            final Boolean newEvents = ((newEventsStr != null) && (newEventsStr.equals("1")));

            EventDao eventDao = new EventDao(this.getContext());
            List<Event> events = eventDao.findByTrackId(id);


            Track track = new Track(name, number);

            track.setId(id);
            track.setEvents(events);
            track.setDelivered(delivered);
            track.setMailingType(mailingType);
            track.setDestination(destination);
            track.setRecipient(recipient);
            track.setRecipientAddress(recipientAddress);
            track.setLastUpdate(DateTimeUtils.dateFromString(lastUpdate));
            track.setArchived(archived);
            track.setNewEvents(newEvents);

            result.add(track);

        }
        cursor.close();
        return result;
    }


    /**
     * Returns the same Track instance, with its id set after an insert. A null track returns null
     * and touches no table.
     */
    public Track save(Track track) {

        if (track == null) {
            return null;
        }

        // Shares this DAO's database so that event rows are written on the same connection as the
        // track row.
        final EventDao eventDao = new EventDao(this.getContext(), this.getDatabase());

        long currentTrackId;

        if (track.getId() == null) {
            // insert returns the new rowid. It becomes the track's id and, further down, the
            // track_id of each of its events.
            currentTrackId =
                    getDatabase().insert(TABLE_NAME, null, getValuesFromTrack(track));
            track.setId(currentTrackId);
        } else {
            // Deletes the stored events first, so after an update the table holds exactly the
            // events in track.getEvents(). A null or empty list leaves the track with no events.
            eventDao.clear(track.getId());
            currentTrackId = track.getId();
            // Rewrites every column given by getValuesFromTrack in the row whose _id equals the
            // track's id.
            getDatabase().update(TABLE_NAME, getValuesFromTrack(track), BaseColumns._ID + "=" + track.getId(), null);
        }

        if ((track.getEvents() != null) && (track.getEvents().size() > 0)) {
            for (Event event : track.getEvents()) {
                // Each event is pointed at this track before it is saved. EventDao.save skips
                // events without a date, so those are not stored.
                event.setTrackId(currentTrackId);
                eventDao.save(event);
            }
        }
        return track;
    }

    /**
     * Does nothing for a null track or one with no id. Otherwise it deletes the track's events
     * first, then the track row.
     */
    public void remove(Track track) {
        if ((track == null) || (track.getId() == null)) return;
        final EventDao eventDao = new EventDao(this.getContext());
        eventDao.clear(track.getId());
        execSQL(SQL_DELETE, new String[] {track.getId().toString() });
    }


    /**
     * Booleans are put as Boolean values, which SQLite stores as 1 or 0, matching the "1" checks
     * in the finders. _id is left out, so insert assigns it and update keeps it.
     */
    private static ContentValues getValuesFromTrack(Track track) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_NAME, track.getName());
        contentValues.put(FIELD_NUMBER, track.getTrackNumber());
        contentValues.put(FIELD_DELIVERED, track.isDelivered());
        contentValues.put(FIELD_MAILING_TYPE, track.getMailingType());
        contentValues.put(FIELD_DESTINATION, track.getDestination());
        contentValues.put(FIELD_RECIPIENT, track.getRecipient());
        contentValues.put(FIELD_RECIPIENT_ADDRESS, track.getRecipientAddress());
        contentValues.put(FIELD_LAST_UPDATE, DateTimeUtils.stringFromDate(track.getLastUpdate()));
        contentValues.put(FIELD_ARCHIVED, track.isArchived());
        contentValues.put(FIELD_NEW_EVENTS, track.isNewEvents());

        return contentValues;
    }

    /**
     * Parses the greatest last_update text across all tracks. On an empty table, getString reads
     * the NULL in column 0 as null, and that null is what reaches DateTimeUtils.dateFromString.
     */
    public Date getLastUpdateDate() {
        Cursor cursor = findAll(SQL_GET_LAST_UPDATE);
        Date result = null;
        if (cursor.moveToFirst()) {
            final String dateStr = cursor.getString(0);
            result = DateTimeUtils.dateFromString(dateStr);
        }
        cursor.close();
        return result;
    }

}
