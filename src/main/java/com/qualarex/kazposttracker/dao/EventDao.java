/*
 * Maps rows of the events table to Event objects and back, keyed by the id of the track each event
 * belongs to. Reading returns a track's events sorted by date, and a shared preference chooses the
 * direction. Saving inserts one row per event. clear deletes all rows of a track so a caller can
 * write them again. getLastEvent picks the row holding the greatest date.
 */
package com.qualarex.kazposttracker.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.helper.LogHelper;
import com.qualarex.kazposttracker.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventDao extends AbstractDao {

    private Context context;
    /**
     * Ends in ORDER BY date so findByTrackId can append " DESC" to reverse it; sorting is on the
     * stored date text written by DateTimeUtils.stringFromDate.
     */
    private static final String SQL_FIND_BY_TRACK_ID = "SELECT * FROM events WHERE track_id = ? ORDER BY date";
    /**
     * Relies on SQLite's bare-column rule: with MAX(date) as the only aggregate, the other
     * selected columns are taken from the row that holds that maximum date.
     */
    public static final String SQL_FIND_LAST_EVENT = "SELECT  MAX(date), * from events WHERE track_id = ? ;";
    private static final String SQL_DELETE_BY_TRACK_ID = "DELETE from events where track_id = ?";


    private static final String TABLE_NAME = "events";
    private static final String FIELD_ID = "_id";
    private static final String FIELD_PLACE = "place";
    private static final String FIELD_DATE = "date";
    private static final String FIELD_STATUS = "status";
    private static final String FIELD_TRACK_ID = "track_id";
    private static final String FIELD_IS_NEW = "is_new";

    private SharedPreferences preferences;

    public EventDao(Context context) {
        super(context);
        this.context = context;
        this.preferences =  PreferenceManager.getDefaultSharedPreferences(context);
    }

    public EventDao(Context context, SQLiteDatabase database) {
        super(context, database);
        this.context = context;
        this.preferences =  PreferenceManager.getDefaultSharedPreferences(context);
    }


    public List<Event> findByTrackId(Long trackId) {
        // "newest_first" applies when the key is unset. Only a value equal to the first entry of
        // sort_events_values appends " DESC"; any other value keeps ascending order.
        String sortEventsPref = preferences.getString(context.getString(R.string.sort_events_key), "newest_first");

        final String newestFirstPrefValue  = context.getResources().getStringArray(R.array.sort_events_values)[0];

        String orderBy = "";
        if (sortEventsPref.equals(newestFirstPrefValue)) orderBy = " DESC";

        List<Event> result = new ArrayList<Event>();

        final String sql = SQL_FIND_BY_TRACK_ID + orderBy;

        Cursor cursor = rawQuery(sql, new String[]{ trackId.toString() });
        while (cursor.moveToNext()) {
            Long id = cursor.getLong(cursor.getColumnIndexOrThrow(FIELD_ID));
            String place = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_PLACE));
            String dateStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_DATE));
            Date date = DateTimeUtils.dateFromString(dateStr);
            String status = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_STATUS));
            Boolean isNew = false;
            // getColumnIndexOrThrow throws IllegalArgumentException when the result has no is_new
            // column; catching it keeps the event with isNew left false.
            try {
                final String isNewStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_IS_NEW));
                // save writes a Boolean through ContentValues, which SQLite stores as 1 or 0. So
                // only the text "1" reads as true, and null or any other value reads as false.
                isNew = ((isNewStr != null) && (isNewStr.equals("1")));
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }

            Event event = new Event(place, date, status);

            event.setId(id);
            event.setTrackId(trackId);
            event.setNew(isNew);

            result.add(event);

        }
        cursor.close();

        return result;
    }

    public void save(Event event) {
        // A null event or one without a date is skipped silently, since the date column is
        // formatted from that date.
        if ((event == null) || (event.getDate() == null)) return;
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_PLACE, event.getPlace());
        contentValues.put(FIELD_DATE, DateTimeUtils.stringFromDate(event.getDate()));
        contentValues.put(FIELD_STATUS, event.getStatus());
        contentValues.put(FIELD_TRACK_ID, event.getTrackId());
        contentValues.put(FIELD_IS_NEW, event.isNew());
        // The new row's id is not written back to the Event object.
        getDatabase().insert(TABLE_NAME, null, contentValues);
    }

    /**
     * Removes every event of the track; TrackDao.save calls this before inserting the track's
     * current events again.
     */
    public void clear(Long trackId) {
        execSQL(SQL_DELETE_BY_TRACK_ID, new String[]{ trackId.toString() });
    }

    /**
     * Returns null when the track or its id is null, or when the track has no stored events (the
     * aggregate's row of nulls).
     */
    public Event getLastEvent(Track track) {
        if ((track == null) || (track.getId() == null)) {
            LogHelper.d("EventDao->getLastEvent:passed track is null");
            return null;
        }
        Event result = null;
        Cursor cursor = rawQuery(SQL_FIND_LAST_EVENT, new String[]{ track.getId().toString() });
        if (cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndexOrThrow(FIELD_ID))) {
            Long id = cursor.getLong(cursor.getColumnIndexOrThrow(FIELD_ID));
            String place = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_PLACE));
            String dateStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_DATE));
            Date date = DateTimeUtils.dateFromString(dateStr);
            String status = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_STATUS));
            final String isNewStr = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_IS_NEW));
            // Unlike findByTrackId, the is_new lookup here is not wrapped, so a missing column
            // throws to the caller.
            Boolean isNew = ((isNewStr != null) && (isNewStr.equals("1")));


            result = new Event(place, date, status);

            result.setId(id);
            result.setTrackId(track.getId());
            result.setNew(isNew);

        }
        cursor.close();
        return result;
    }

}
