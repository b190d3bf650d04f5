/*
 * Checks that Track17ResponseAdapter stores each reply's hash for the track in
 * GlobalTrackingService's static map, replacing it on every reply. It also checks that the z1 and
 * z2 lists of the matching entry are turned into events.
 */
package com.qualarex.kazposttracker.trackservices.track17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualarex.kazposttracker.TestDatabase;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.service.GlobalTrackingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Track17ResponseAdapterTest {

    @Test
    public void senderEventsComeFirstAndTheHashIsKeptForTheTrack() throws Exception {
        // The hashes live in the service's map, made when it is created (it opens the database too).
        TestDatabase.reset();
        Robolectric.buildService(GlobalTrackingService.class).create();
        Track track = new Track("Сумка", "RB123456785CN");
        // This id is copied onto each parsed event, as the (7) suffix below shows.
        track.setId(7L);

        Track17ResponseAdapter first = new Track17ResponseAdapter("{\"dat\": [], \"hash\": \"h1\"}", track);
        // A reply with an empty dat list yields no events but still records its hash.
        assertTrue(first.getEvents().isEmpty());
        assertEquals("h1", GlobalTrackingService.getHash(track));

        List<Event> events = new Track17ResponseAdapter("{\"dat\": [{\"no\": \"RB123456785CN\", \"track\": {"
                + "\"z1\": [{\"a\": \"2024-03-01 18:40\", \"c\": \"Shenzhen\", \"d\": \"MPC\", \"z\": \"Отправка\"}],"
                + "\"z2\": [{\"a\": \"2024-03-02 14:05\", \"c\": \"Алматы\", \"d\": \"СЦ\", \"z\": \"Прибытие\"}]}}],"
                + " \"hash\": \"h2\"}", track).getEvents();

        List<String> described = new ArrayList<>();
        for (Event e : events) {
            described.add(String.format("%tF %<tR %s: %s (%d)", e.getDate(), e.getPlace(), e.getStatus(), e.getTrackId()));
        }
        // z1 entries come before z2 entries, places read city, comma, office, and each event
        // carries track id 7.
        assertEquals(Arrays.asList("2024-03-01 18:40 Shenzhen, MPC: Отправка (7)", "2024-03-02 14:05 Алматы, СЦ: Прибытие (7)"),
                described);
        // The second reply's hash has replaced the first.
        assertEquals("h2", GlobalTrackingService.getHash(track));
    }
}
