/*
 * Checks how KazpostApiResponseAdapter2v reads the second Kazpost API. A reply with an error field
 * gives that error and null events. Otherwise, each activity takes its date from the enclosing day
 * and its time from its own entry.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi2v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.trackservices.kazpostapi2v.entity.StatusEnum;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KazpostApiResponseAdapter2vTest {

    @Test
    public void serverErrorIsTheResponseError() throws Exception {
        KazpostApiResponseAdapter2v response = new KazpostApiResponseAdapter2v("{\"error\": \"Отправление не найдено\"}");

        assertEquals("Отправление не найдено", response.getError());
        assertNull(response.getEvents());
    }

    @Test
    public void activitiesTakeTheirDayTimeAndKnownStatus() throws Exception {
        List<Event> events = new KazpostApiResponseAdapter2v("{\"events\": [{\"date\": \"2024-03-02\", \"activity\": ["
                + "{\"time\": \"14:05\", \"city\": \"Алматы\", \"name\": \"СЦ\", \"status\": [\"SRTSND\"]},"
                + "{\"time\": \"06:30\", \"city\": \"Алматы\", \"name\": \"СЦ\", \"status\": [\"NEW_CODE\"]}]}]}").getEvents();

        // The place reads city, dash, name, and the seconds come out as 00. A status code that
        // StatusEnum does not know becomes the UNKNOWN_DEFAULT title instead of failing.
        assertEquals(2, events.size());
        assertEquals("2024-03-02 14:05:00 Алматы - СЦ: Отправка из участка сортировки", describe(events.get(0)));
        assertEquals("2024-03-02 06:30:00 Алматы - СЦ: " + StatusEnum.UNKNOWN_DEFAULT.getTitle(), describe(events.get(1)));
    }

    private static String describe(Event e) {
        return String.format("%tF %<tT %s: %s", e.getDate(), e.getPlace(), e.getStatus());
    }
}
