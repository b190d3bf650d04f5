/*
 * Checks TrackDao queries against the reset test database. The tests cover text search over names
 * and numbers, the three sort orders picked by preference, the archived-by-date range and the
 * newest last-update date. EventDao's newest event is checked as well. Each test writes tracks
 * through save, which builds a track with optional dated events, and compares the names read back
 * in list order.
 */
package com.qualarex.kazposttracker.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.preference.PreferenceManager;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.TestDatabase;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackDaoTest {

    private Application app;
    private TrackDao dao;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        app = RuntimeEnvironment.getApplication();
        dao = new TrackDao(app);
    }

    @Test
    public void searchMatchesNameOrNumberAndLeavesOutArchived() {
        save("Платье", "RB123456785CN", false);
        save("Сумка", "RA987654326RU", false);
        save("Платье старое", "RB000000000CN", true);

        // rb1 matches RB123456785CN despite the case, and умк matches inside Сумка. The archived
        // Платье старое never appears, not even for the empty query, which returns all the others.
        assertEquals(Arrays.asList("Платье"), names(dao.findAllButArchived("rb1")));
        assertEquals(Arrays.asList("Сумка"), names(dao.findAllButArchived("умк")));
        assertEquals(Arrays.asList("Платье", "Сумка"), names(dao.findAllButArchived("")));
    }

    @Test
    public void tracksComeInTheChosenOrder() {
        // Сумка has the newest single event, Книга two older ones and Платье none; they are saved
        // in that order.
        save("Сумка", "RA987654326RU", false, "2024-03-05 10:00:00");
        save("Платье", "RB123456785CN", false);
        save("Книга", "RR111111115KZ", false, "2024-03-01 10:00:00", "2024-02-01 10:00:00");
        String[] orders = app.getResources().getStringArray(R.array.sort_tracks_values);

        // With this data, orders[0] keeps the save order and orders[1] reverses it. orders[2] puts
        // the track with the newest event first and the event-less one last.
        assertEquals(Arrays.asList("Сумка", "Платье", "Книга"), namesSortedBy(orders[0]));
        assertEquals(Arrays.asList("Книга", "Платье", "Сумка"), namesSortedBy(orders[1]));
        assertEquals(Arrays.asList("Сумка", "Книга", "Платье"), namesSortedBy(orders[2]));
    }

    @Test
    public void archivedInARangeHaveTheirFirstOrLastEventInIt() {
        // The range below covers one whole month. The first track's first event falls in it and
        // the second track's last event falls in it. The third track spans it with both ends
        // outside, and the fourth lies entirely before it. The fifth has no events, and the sixth
        // is not archived. Only the first two are expected.
        save("Начало в марте", "RA000000001KZ", true, "2024-03-10 10:00:00", "2024-04-10 10:00:00");
        save("Конец в марте", "RA000000002KZ", true, "2024-02-10 10:00:00", "2024-03-31 10:00:00");
        save("Через март", "RA000000003KZ", true, "2024-02-10 10:00:00", "2024-04-10 10:00:00");
        save("В феврале", "RA000000004KZ", true, "2024-02-01 10:00:00", "2024-02-10 10:00:00");
        save("Без событий", "RA000000005KZ", true);
        save("Не в архиве", "RA000000006KZ", false, "2024-03-10 10:00:00");

        List<Track> march = dao.findArchived(DateTimeUtils.dateFromString("2024-03-01 00:00:00"),
                DateTimeUtils.dateFromString("2024-03-31 23:59:59"), "");

        assertEquals(Arrays.asList("Начало в марте", "Конец в марте"), names(march));
    }

    @Test
    public void lastUpdateDateIsTheNewestOne() {
        // An empty database has no last update date.
        assertNull(dao.getLastUpdateDate());

        // The newest of these three updates is the middle one, so the result is not just the last
        // save. The Сумка track saved without an update must not change it.
        for (String date : new String[]{"2024-03-05 10:00:00", "2024-03-07 09:00:00", "2024-02-28 23:00:00"}) {
            Track track = new Track("Платье", "RB123456785CN");
            track.setLastUpdate(DateTimeUtils.dateFromString(date));
            dao.save(track);
        }
        dao.save(new Track("Сумка", "RA987654326RU"));

        assertEquals(DateTimeUtils.dateFromString("2024-03-07 09:00:00"), dao.getLastUpdateDate());
    }

    @Test
    public void lastEventIsTheNewestAndNoneWithoutEvents() {
        save("Платье", "RB123456785CN", false);
        save("Сумка", "RA987654326RU", false, "2024-03-01 10:00:00", "2024-03-05 10:00:00", "2024-02-01 10:00:00");
        // The test takes findAll to return tracks in save order, so index 0 is the event-less
        // Платье.
        List<Track> tracks = dao.findAll();
        EventDao events = new EventDao(app);

        assertNull(events.getLastEvent(tracks.get(0)));
        // The newest event is the second one given, not the last, so list position alone would not
        // pick it.
        assertEquals(DateTimeUtils.dateFromString("2024-03-05 10:00:00"), events.getLastEvent(tracks.get(1)).getDate());
    }

    /**
     * Every event is at Алматы with status Прием; with no dates given, the track gets an empty
     * event list.
     */
    private void save(String name, String number, boolean archived, String... eventDates) {
        Track track = new Track(name, number);
        track.setArchived(archived);
        List<Event> events = new ArrayList<>();
        for (String date : eventDates) {
            events.add(new Event("Алматы", DateTimeUtils.dateFromString(date), "Прием"));
        }
        track.setEvents(events);
        dao.save(track);
    }

    private List<String> namesSortedBy(String order) {
        // commit stores the order synchronously, so the query right after it already sees the new
        // order.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.sort_tracks_key), order).commit();
        return names(dao.findAllButArchived(""));
    }

    private static List<String> names(List<Track> tracks) {
        List<String> names = new ArrayList<>();
        tracks.forEach(t -> names.add(t.getName()));
        return names;
    }
}
