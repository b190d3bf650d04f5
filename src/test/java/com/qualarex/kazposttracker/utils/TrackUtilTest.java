/*
 * Tests TrackUtil's helpers for the delivered status, the plural form of the event counter, and
 * the first and last event. The first and last event depend on the event order stored in the
 * default shared preferences.
 */
package com.qualarex.kazposttracker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackUtilTest {

    @Test
    public void deliveredIsAWholeDeliveredStatusInAnyCase() {
        // Case is ignored and Отправление успешно доставлено is accepted, yet Вручено адресату is
        // not; a null status among the events and a null list both give false rather than
        // throwing.
        assertTrue(TrackUtil.isEventsContainsDeliveredStatus(events("Прием", "вручено")));
        assertTrue(TrackUtil.isEventsContainsDeliveredStatus(events("ДОСТАВЛЕНО")));
        assertTrue(TrackUtil.isEventsContainsDeliveredStatus(events("Отправление успешно доставлено")));
        assertFalse(TrackUtil.isEventsContainsDeliveredStatus(events("Прием", "Вручено адресату", null)));
        assertFalse(TrackUtil.isEventsContainsDeliveredStatus(null));
    }

    @Test
    public void eventCounterTakesTheRussianPluralForm() {
        for (int n : new int[]{1, 21, 101}) {
            // The method returns a string resource id, and the message n names the value that
            // failed. Numbers ending in 1, except those ending in 11, take string_2.
            assertEquals("" + n, R.string.event_counter_string_2, TrackUtil.getEventCounterString(n));
        }
        for (int n : new int[]{2, 4, 23, 102}) {
            // Endings 2 to 4 take string_3, but not 12 to 14: 112 belongs to the next group.
            assertEquals("" + n, R.string.event_counter_string_3, TrackUtil.getEventCounterString(n));
        }
        for (int n : new int[]{0, 5, 11, 14, 20, 111, 112, 125}) {
            // The rest take string_1, including 11 and 14 and also 111 and 112, whose last digit
            // alone would have picked another form.
            assertEquals("" + n, R.string.event_counter_string_1, TrackUtil.getEventCounterString(n));
        }
    }

    @Test
    public void firstAndLastEventFollowTheEventOrder() {
        Application app = RuntimeEnvironment.getApplication();
        Track track = new Track("Платье", "RB123456785CN");
        track.setEvents(events("A", "B", "C"));
        // Under the default order, the list's last element counts as the first event, so the
        // assertions below expect c first and a last.
        Event a = track.getEvents().get(0);
        Event c = track.getEvents().get(2);

        // Default order: newest first.
        assertSame(c, TrackUtil.getFirstEvent(track, app));
        assertSame(a, TrackUtil.getLastEvent(track, app));

        // Storing the second value of sort_events_values swaps the two; commit writes it before
        // the calls below read it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.sort_events_key),
                app.getResources().getStringArray(R.array.sort_events_values)[1]).commit();
        assertSame(a, TrackUtil.getFirstEvent(track, app));
        assertSame(c, TrackUtil.getLastEvent(track, app));
    }

    private static List<Event> events(String... statuses) {
        List<Event> events = new ArrayList<>();
        for (String status : statuses) {
            events.add(new Event("Алматы", null, status));
        }
        return events;
    }
}
