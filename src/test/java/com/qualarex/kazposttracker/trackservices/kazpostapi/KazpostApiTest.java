/*
 * Exercises the first Kazpost API, both against TrackingStubServer and on canned replies. One test
 * downloads the captcha image and then sends two captcha-answered requests: one through
 * TrackUtil.doKazpostNewTrack, and one by handing a KazpostApiServiceFactory to
 * Requester.sendAsyncRequest. It waits until the TrackerView callback has reported both, then
 * checks what was filled into each Track. The other tests feed KazpostApiResponseAdapter JSON with
 * parts left out or with unparseable dates, and call KazpostApiResponseHandler.onFailure the way
 * the HTTP library would.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qualarex.kazposttracker.TestDatabase;
import com.qualarex.kazposttracker.activity.TrackerView;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.host.Device;
import com.qualarex.kazposttracker.host.TrackingStubServer;
import com.qualarex.kazposttracker.internet.Requester;
import com.qualarex.kazposttracker.utils.Network;
import com.qualarex.kazposttracker.utils.TrackUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first Kazpost API, whose requests carry the answer to a captcha. */
@RunWith(RobolectricTestRunner.class)
public class KazpostApiTest {

    @Test
    public void captchaRequestsFillTheTrack() throws Exception {
        // The app's start broadcast runs when the looper idles, and its receiver reads the tracks.
        TestDatabase.reset();
        Application app = RuntimeEnvironment.getApplication();
        TrackingStubServer server = TrackingStubServer.start(0);
        // Requests take their base address from this property; the finally block clears it and
        // stops the stub even when an assertion fails.
        System.setProperty(Network.SERVER_PROPERTY, server.getUrl());
        try {
            byte[] png = Requester.downloadImage(server.getUrl() + "/captcha.png", app);
            // Only the first four bytes are compared: 0x89 followed by PNG, the start of the PNG
            // file signature.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

            // Success callbacks may arrive off the test thread, so the list accepts adds while the
            // condition passed to runUntil reads its size.
            List<Track> succeeded = new CopyOnWriteArrayList<>();
            TrackerView view = new TrackerView() {
                @Override
                public void trackingSuccess(Track track) {
                    succeeded.add(track);
                }

                // Failures are ignored here, so a request that fails shows up only as the wait
                // below running out.
                @Override
                public void trackingFailure(Track track, String error) {
                }
            };
            Track viaUtil = new Track("Платье", "RB123456785CN");
            Track viaFactory = new Track("Сумка", "RA987654326RU");
            TrackUtil.doKazpostNewTrack(viaUtil, view, "x7k2", app);
            // Both requests run asynchronously and may finish in either order, so the wait is on
            // the count of successes, not on which came first.
            Requester.sendAsyncRequest(new KazpostApiServiceFactory(viaFactory, "x7k2", view, app), app);
            assertTrue(Device.runUntil(app, () -> succeeded.size() == 2, 10000));

            // The results are read from the very Track objects passed in, so the request path
            // fills them in place.
            assertEquals(4, viaUtil.getEvents().size());
            assertEquals("Мелкий пакет", viaUtil.getMailingType());
            assertEquals("Иванов Иван Иванович", viaUtil.getRecipient());
            assertEquals("г. Алматы, пр. Абая, д. 10, кв. 5", viaUtil.getRecipientAddress());
            assertEquals("Алматинский сортировочный центр", viaUtil.getDestination());
            // Index 0 is the newest event, which here is the delivery.
            Event delivered = viaFactory.getEvents().get(0);
            assertEquals("2024-02-27 16:30 Алматы - Отделение почтовой связи №15: Вручено",
                    String.format("%tF %<tR %s: %s", delivered.getDate(), delivered.getPlace(), delivered.getStatus()));
            assertEquals("Сериков Арман Болатович", viaFactory.getRecipient());
            assertEquals("Посылка", viaFactory.getMailingType());
            assertEquals("Отделение почтовой связи №15", viaFactory.getDestination());
        } finally {
            System.clearProperty(Network.SERVER_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void repliesWithoutDataOrInfoOrBodyAreNoCrash() throws Exception {
        // A reply with data but no info still yields events; its one key-value pair becomes the
        // event's status.
        KazpostApiResponseAdapter response = new KazpostApiResponseAdapter("{\"data\": ["
                + "[{\"key\": \"Статус обработки отслеживания\", \"value\": \"Прием\"}]]}");
        assertEquals("Прием", response.getEvents().get(0).getStatus());

        List<String> failures = new ArrayList<>();
        TrackerView view = new TrackerView() {
            @Override
            public void trackingSuccess(Track track) {
            }

            @Override
            public void trackingFailure(Track track, String error) {
                failures.add(track.getName() + ": " + error);
            }
        };
        KazpostApiResponseHandler handler = new KazpostApiResponseHandler(view, new Track("Платье", "RB123456785CN"));
        // As the HTTP library hands them on: an error reply, and a request that got no reply.
        handler.onFailure(500, null, "{\"error\": \"Internal Server Error\"}".getBytes("UTF-8"), new IOException());
        handler.onFailure(0, null, (byte[]) null, new IOException());
        // Concatenating a null error gives the text null, so both calls, the 500 reply with a body
        // and status 0 with no body, reported a failure with no error message.
        assertEquals(Arrays.asList("Платье: null", "Платье: null"), failures);
    }

    @Test
    public void eventDatesComeInEitherPattern() throws Exception {
        // Dates in yyyy-MM-dd HH:mm:ss and in dd.MM.yyyy HH:mm:ss both parse; a value in neither
        // pattern leaves the date null rather than failing the whole reply.
        KazpostApiResponseAdapter response = new KazpostApiResponseAdapter("{\"data\": ["
                + "[{\"key\": \"Дата и время обработки отслеживания\", \"value\": \"2024-03-02 14:05:09\"}],"
                + "[{\"key\": \"Дата и время обработки отслеживания\", \"value\": \"01.03.2024 09:15:00\"}],"
                + "[{\"key\": \"Дата и время обработки отслеживания\", \"value\": \"вчера\"}]"
                + "], \"info\": []}");

        List<Event> events = response.getEvents();
        // %tT prints HH:mm:ss, so the seconds are checked as well.
        assertEquals("2024-03-02 14:05:09", String.format("%tF %<tT", events.get(0).getDate()));
        assertEquals("2024-03-01 09:15:00", String.format("%tF %<tT", events.get(1).getDate()));
        assertEquals(null, events.get(2).getDate());
    }
}
