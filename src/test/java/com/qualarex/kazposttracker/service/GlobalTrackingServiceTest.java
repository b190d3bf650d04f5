/*
 * Runs the update service end to end against TrackingStubServer, watching what it posts on the
 * default EventBus, what it stores through TrackDao and which notifications it raises. setUp
 * empties the database, lets the main looper idle, starts the stub, points Network at the stub
 * through a system property and registers this object as a subscriber. tearDown undoes the last
 * three in reverse order. Each test saves tracks and starts the service with an intent that
 * carries them. It then blocks in await until a matching event appears in the posted list, and
 * checks the exact sequence of event types and the stored result.
 */
package com.qualarex.kazposttracker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.TestDatabase;
import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.host.Device;
import com.qualarex.kazposttracker.host.TrackingStubServer;
import com.qualarex.kazposttracker.service.event.BaseTrackUpdateEvent;
import com.qualarex.kazposttracker.service.event.TrackUpdateCanceledEvent;
import com.qualarex.kazposttracker.service.event.TrackUpdateFailedEvent;
import com.qualarex.kazposttracker.service.event.TrackUpdateStartedEvent;
import com.qualarex.kazposttracker.service.event.TrackUpdateSuccessEvent;
import com.qualarex.kazposttracker.utils.DateTimeUtils;
import com.qualarex.kazposttracker.utils.Network;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update service against the stand-in server, started and run as the host would. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTrackingServiceTest {

    /**
     * onUpdate runs on whichever thread posts, which is EventBus's default mode, so the list must
     * accept adds while the test thread streams over it; a copy-on-write list iterates over a
     * snapshot and never throws ConcurrentModificationException.
     */
    private final List<BaseTrackUpdateEvent> posted = new CopyOnWriteArrayList<>();
    private Application app;
    private TrackingStubServer server;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        app = RuntimeEnvironment.getApplication();
        // The app's own start broadcast runs now, while no track is saved.
        shadowOf(Looper.getMainLooper()).idle();
        server = TrackingStubServer.start(0);
        // Requests take their base address from this property. The refreshing test overrides it
        // with a silent socket, and tearDown clears it so it does not carry over to later tests.
        System.setProperty(Network.SERVER_PROPERTY, server.getUrl());
        // The default EventBus is process-wide; without the unregister in tearDown, each finished
        // test's instance would stay subscribed and keep receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty(Network.SERVER_PROPERTY);
        server.stop();
    }

    @Subscribe
    public void onUpdate(BaseTrackUpdateEvent event) {
        posted.add(event);
    }

    @Test
    public void kazpostUpdateSavesEventsPostsAndNotifies() throws Exception {
        useService("kazpost");
        Track dress = save("Платье", "RB123456785CN");

        start(dress);
        TrackUpdateSuccessEvent success = await(TrackUpdateSuccessEvent.class);

        assertEquals(Arrays.asList(TrackUpdateStartedEvent.class, TrackUpdateSuccessEvent.class), types());
        // The track was saved with no events, so all four returned by the stub count as new.
        assertEquals(4, success.getNewEvents());
        Track saved = new TrackDao(app).findById(dress.getId());
        assertTrue(saved.isNewEvents());
        assertFalse(saved.isDelivered());
        // Events are stored newest first, and for this service the place reads city, a dash, then
        // the office; describe prints each event as date, time, place and status.
        assertEquals(Arrays.asList(
                "2024-03-02 14:05 Алматы - Алматинский сортировочный центр: Отправка из участка сортировки",
                "2024-03-02 06:30 Алматы - Алматинский сортировочный центр: Прибытие транспорта в сортцентр",
                "2024-03-01 18:40 Shenzhen - Shenzhen International Mail Processing Center: Отправка из участка сортировки",
                "2024-03-01 09:15 Shenzhen - Shenzhen International Mail Processing Center: Прием"),
                describe(saved.getEvents()));

        // Robolectric's shadow keeps every notification posted, so the count of one shows that the
        // four new events were folded into a single notification.
        List<Notification> notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        // There is one inbox line per new event, written as track name, colon and status, in the
        // same newest-first order as the saved events.
        assertEquals(Arrays.asList("Платье: Отправка из участка сортировки", "Платье: Прибытие транспорта в сортцентр",
                "Платье: Отправка из участка сортировки", "Платье: Прием"),
                lines(notifications.get(0)));
    }

    @Test
    public void kazpostUnknownNumberFailsWithTheServiceError() throws Exception {
        useService("kazpost");
        Track book = save("Книга", "RR000000000KZ");
        // Run here, not by the host, to see it stop with its queue drained.
        GlobalTrackingService service = Robolectric.buildService(GlobalTrackingService.class, intent(book))
                .create().startCommand(0, 1).get();

        TrackUpdateFailedEvent failed = await(TrackUpdateFailedEvent.class);
        // The shadow reports that the service stopped itself once the failed update was done.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The text the stub sends for an unknown number ends up unchanged as the track's error.
        assertEquals("Отправление не найдено", failed.getTrack().getError());
        // Saved as tried: the next auto-update waits for the update period.
        assertNotNull(new TrackDao(app).findById(book.getId()).getLastUpdate());
        assertEquals(Arrays.asList(TrackUpdateStartedEvent.class, TrackUpdateFailedEvent.class), types());
    }

    @Test
    public void track17AsksAgainWithTheHashAndGetsBothSides() throws Exception {
        // Already updated once: the first reply (a hash, no events) must not pass for the answer.
        Track bag = new Track("Сумка", "RB123456785CN");
        bag.setEvents(new ArrayList<>(Arrays.asList(new Event("Shenzhen, Shenzhen International Mail Processing Center",
                DateTimeUtils.dateFromString("2024-03-01 09:15", "yyyy-MM-dd HH:mm"), "Прием"))));
        new TrackDao(app).save(bag);

        // The track is re-read so that the intent carries the stored track, with its id and its
        // one event, rather than the unsaved object.
        start(new TrackDao(app).findById(bag.getId()));
        TrackUpdateSuccessEvent success = await(TrackUpdateSuccessEvent.class);

        // One started event: the second request (with the hash) is a retry of the same update.
        assertEquals(Arrays.asList(TrackUpdateStartedEvent.class, TrackUpdateSuccessEvent.class), types());
        // Four events come back; minus the one already stored, that leaves three new.
        assertEquals(3, success.getNewEvents());
        // Track17 places read city, comma, office, unlike the dash in the Kazpost example above.
        assertEquals(Arrays.asList(
                "2024-03-02 14:05 Алматы, Алматинский сортировочный центр: Отправка из участка сортировки",
                "2024-03-02 06:30 Алматы, Алматинский сортировочный центр: Прибытие транспорта в сортцентр",
                "2024-03-01 18:40 Shenzhen, Shenzhen International Mail Processing Center: Отправка из участка сортировки",
                "2024-03-01 09:15 Shenzhen, Shenzhen International Mail Processing Center: Прием"),
                describe(new TrackDao(app).findById(bag.getId()).getEvents()));
    }

    @Test
    public void startingARefreshingTrackAgainCancelsItsRequest() throws Exception {
        Track bag = save("Сумка", "RB123456785CN");
        // This is a copy of the same track with the refreshing flag set; passing it while the
        // first request hangs is what triggers the cancel.
        Track refreshing = new Track(bag);
        refreshing.setRefreshing(true);
        // A server that has not answered yet: the request stays in flight until it is cancelled.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            // The listening socket queues connections in its backlog of 50 but never reads or
            // answers them. This line overrides the stub address set in setUp.
            System.setProperty(Network.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());

            start(bag);
            // This start is sent right after the first one, while that request is still open
            // against the silent socket.
            start(refreshing);
            await(TrackUpdateCanceledEvent.class);

            // There is only one started event: the second start cancels the running update instead
            // of beginning another.
            assertEquals(Arrays.asList(TrackUpdateStartedEvent.class, TrackUpdateCanceledEvent.class), types());
            assertNoRequestWaits(silent);
        }
    }

    @Test
    public void deliveredParcelLeavesTheActiveTracksAndGoesToTheStatServer() throws Exception {
        useService("kazpost");
        Track coat = save("Пальто", "RA987654326RU");
        Track book = save("Книга", "RR111111115KZ");

        // Only the coat is started; the book stays untouched and so remains active.
        start(coat);
        await(TrackUpdateSuccessEvent.class);
        // The stat upload can arrive after the success event, so it is awaited on its own, through
        // the bodies the stub records.
        assertTrue(Device.runUntil(app, () -> !server.getStatBodies().isEmpty(), 10000));

        assertTrue(new TrackDao(app).findById(coat.getId()).isDelivered());
        // Once delivered, the coat drops out of the active list and only the never-updated book
        // remains; the comparison relies on Track's equals.
        assertEquals(Arrays.asList(book), new TrackDao(app).findAllActive());
        JsonNode stat = new ObjectMapper().readTree(server.getStatBodies().get(0));
        assertEquals("RA987654326RU", stat.path("trackNumber").asText());
        // The first uploaded event, the newest, is the delivery, and the body carries all five
        // events of the parcel.
        assertEquals("Вручено", stat.path("events").path(0).path("status").asText());
        assertEquals(5, stat.path("events").size());
    }

    /** A request cancelled in flight was never sent, or drops its connection (end of stream or reset). */
    private static void assertNoRequestWaits(ServerSocket server) throws Exception {
        // The method waits up to two seconds for a connection; no connection at all means the
        // cancelled request was never sent.
        server.setSoTimeout(2000);
        Socket request;
        try {
            request = server.accept();
        } catch (SocketTimeoutException neverSent) {
            return;
        }
        try (Socket connection = request) {
            // A read that blocks for five seconds throws SocketTimeoutException, which is not a
            // SocketException, so it escapes the catch below and fails the test.
            connection.setSoTimeout(5000);
            // The loop reads and discards request bytes until -1, the end of stream that arrives
            // when the client closes its side.
            while (connection.getInputStream().read() != -1) {
            }
        } catch (SocketException reset) {
            // dropped too
        }
    }

    private void useService(String value) {
        // commit, unlike apply, writes synchronously, so the choice is in place before the service
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.service_choice_key), value).commit();
    }

    private Track save(String name, String number) {
        return new TrackDao(app).save(new Track(name, number));
    }

    /** As TrackerReceiver starts the service. */
    private void start(Track... tracks) {
        app.startService(intent(tracks));
    }

    private Intent intent(Track... tracks) {
        Intent intent = new Intent(app, GlobalTrackingService.class);
        // putParcelableArrayListExtra needs an ArrayList of Parcelable, so the varargs array is
        // copied into one, and Track must be Parcelable.
        intent.putParcelableArrayListExtra(GlobalTrackingService.ARG_KEY_TRACKS, new ArrayList<>(Arrays.asList(tracks)));
        return intent;
    }

    private <T extends BaseTrackUpdateEvent> T await(Class<T> type) throws Exception {
        // The failure message lists the event types seen so far; runUntil gets a limit of 10000,
        // and its boolean result is asserted.
        assertTrue("no " + type.getSimpleName() + " in " + types(),
                Device.runUntil(app, () -> posted.stream().anyMatch(type::isInstance), 10000));
        // This returns the first posted event of the type; get cannot fail here because the wait
        // above has already seen one.
        return posted.stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    private List<Class<?>> types() {
        List<Class<?>> types = new ArrayList<>();
        // The classes are kept in posting order, so tests compare the exact sequence and catch any
        // extra event.
        posted.forEach(e -> types.add(e.getClass()));
        return types;
    }

    private static List<String> describe(List<Event> events) {
        List<String> result = new ArrayList<>();
        for (Event e : events) {
            // %tF gives yyyy-MM-dd and %<tR reuses the same date for HH:mm, so an event on 2 March
            // at 14:05 prints as 2024-03-02 14:05, followed by place and status.
            result.add(String.format("%tF %<tR %s: %s", e.getDate(), e.getPlace(), e.getStatus()));
        }
        return result;
    }

    private static List<String> lines(Notification notification) {
        List<String> result = new ArrayList<>();
        // This reads the lines of an inbox-style notification; for a notification without them,
        // getCharSequenceArray returns null.
        for (CharSequence line : notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)) {
            result.add(line.toString());
        }
        return result;
    }
}
