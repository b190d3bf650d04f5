/*
 * Drives MainActivity under Robolectric against the test database and a local stub tracking
 * server. It checks the track list, the add, edit, delete and info dialogs, manual and
 * alarm-driven updates, event expansion and notification taps. Each test seeds tracks through
 * TrackDao or the dialogs, starts the activity with launch, acts through click and type, and reads
 * rows back with row and text. setUp must run before any launch: it resets the database, drains
 * the main looper and points Network's server property at the stub. tearDown takes down the
 * activity, the server and the property. Updates that finish off the main thread are awaited with
 * waitFor; UI-only steps are settled by idling the main looper.
 */
package com.qualarex.kazposttracker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualarex.kazposttracker.KazPostTrackerApplication;
import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.TestDatabase;
import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.dialog.AddTrackDialog;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.host.Device;
import com.qualarex.kazposttracker.host.TrackingStubServer;
import com.qualarex.kazposttracker.notification.NotificationManager;
import com.qualarex.kazposttracker.utils.Network;

import java.net.ServerSocket;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000. The long literal keeps the whole
     * product in long arithmetic, and tests multiply it by day counts such as 20.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;
    private TrackingStubServer server;
    /**
     * Set anew by each launch, together with list, so both refer to the most recent activity.
     * tearDown takes a null controller to mean that no activity was launched.
     */
    private ActivityController<MainActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The test database is reset before the application is fetched and before the looper is
        // drained, so those steps see the reset state.
        TestDatabase.reset();
        app = RuntimeEnvironment.getApplication();
        // The app's start broadcast runs on an empty database; later updates wait for its alarm.
        idle();
        // commit writes synchronously, so the stored false is in place before the first launch or
        // update reads this key.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.update_sound_key), false).commit();
        // A fresh stub server per test, stopped in tearDown. Its URL goes into the system property
        // under the key Network defines.
        server = TrackingStubServer.start(0);
        System.setProperty(Network.SERVER_PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        // controller stays null in a test that never calls launch. pause, stop and destroy take a
        // launched activity down in lifecycle order.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        // Clears whatever address the test left here, whether the stub's or a silent socket's.
        System.clearProperty(Network.SERVER_PROPERTY);
    }

    @Test
    public void launchShowsSavedTracksAsRows() {
        // Drops the milliseconds, so 12,345,678 becomes 12,345,000 and both event dates hold whole
        // seconds.
        long now = System.currentTimeMillis() / 1000 * 1000;
        Track dress = new Track("Платье", "RR123456789KZ");
        // The events are 20 and 2 days old, so they lie 18 days apart, the figure expected at
        // myImageViewText. The later one, Прибытие, is the status expected on the row.
        dress.setEvents(Arrays.asList(
                new Event("Алматы", new Date(now - 20 * DAY), "Прием"),
                new Event("Астана", new Date(now - 2 * DAY), "Прибытие")));
        new TrackDao(app).save(dress);
        new TrackDao(app).save(new Track("Сумка", "RR555555555KZ"));

        launch(null);

        // Two saved tracks give exactly two rows, in the order they were saved.
        assertEquals(2, list.getChildCount());
        View dressRow = list.getChildAt(0);
        assertEquals("Платье", text(dressRow, R.id.trackName));
        assertEquals("RR123456789KZ", text(dressRow, R.id.trackNumber));
        assertEquals("Прибытие", text(dressRow, R.id.currentStatus));
        assertEquals("18", text(dressRow, R.id.myImageViewText));
        // Two events fill the counter template with the count 2 and the event_counter_string_3
        // word form.
        assertEquals(MessageFormat.format(app.getString(R.string.event_counter_template), 2,
                app.getString(R.string.event_counter_string_3)), text(dressRow, R.id.eventCounter));

        View bagRow = list.getChildAt(1);
        assertEquals("Сумка", text(bagRow, R.id.trackName));
        // A track without events shows no_statuses. It keeps dayCounter's space as INVISIBLE and
        // drops eventCounter entirely as GONE.
        assertEquals(app.getString(R.string.no_statuses), text(bagRow, R.id.currentStatus));
        assertEquals(View.INVISIBLE, bagRow.findViewById(R.id.dayCounter).getVisibility());
        assertEquals(View.GONE, bagRow.findViewById(R.id.eventCounter).getVisibility());
    }

    @Test
    public void launchWithoutTracksShowsNoRows() {
        launch(null);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void addFormSavesTrackListsItAndStartsItsUpdate() throws Exception {
        launch(null);
        // The floating button opens the add form, and click returns that dialog.
        Dialog form = click(controller.get().findViewById(R.id.fab));
        // The number is typed in lower case; the asserts below expect it stored and shown
        // upper-cased.
        type(form, "Сумка", "ra987654326ru");
        click(form.findViewById(R.id.dialogButton2));

        // Saving dismisses the form, and the new row appears at once, before any server answer.
        assertFalse(form.isShowing());
        assertEquals("Сумка", text(row(0), R.id.trackName));
        assertEquals("RA987654326RU", text(row(0), R.id.trackNumber));
        assertEquals("RA987654326RU", new TrackDao(app).findAllButArchived("").get(0).getTrackNumber());
        // The default service, 17track, answers with the sender's events before the receiver's.
        waitFor(() -> text(row(0), R.id.eventCounter).equals("5 событий"));
        assertEquals("Вручено", text(row(0), R.id.currentStatus));
        assertEquals("7", text(row(0), R.id.myImageViewText));
    }

    @Test
    public void addFormWithoutNumberKeepsSaveDisabledAndShowsError() {
        launch(null);
        Dialog form = click(controller.get().findViewById(R.id.fab));
        // With an empty number, the save button is disabled. The click below still goes through
        // performClick, and the test expects the form to stay open with the wrong_track_number
        // error and no row added.
        type(form, "Платье", "");
        View save = form.findViewById(R.id.dialogButton2);
        assertFalse(save.isEnabled());
        click(save);

        assertTrue(form.isShowing());
        assertEquals(app.getString(R.string.wrong_track_number), text(form.findViewById(android.R.id.content), R.id.errorString));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void longPressSelectsTapsToggleAndModeEndsWithNoneLeft() {
        // Two name-number pairs, saved in this order.
        saveTracks("Платье", "RB123456785CN", "Сумка", "RA987654326RU");
        launch(null);

        // A long press starts selection mode on row 0; idle lets the action bar items appear.
        row(0).performLongClick();
        idle();
        assertSelection(true, false);
        // Edit is offered only while one track is selected. It disappears once row 1 is added,
        // while delete stays.
        assertTrue(actionBarShows(R.id.action_edit));
        click(row(1));
        assertSelection(true, true);
        assertFalse(actionBarShows(R.id.action_edit));
        assertTrue(actionBarShows(R.id.action_delete));
        // Deselecting both rows ends the mode, so delete is no longer shown.
        click(row(0));
        click(row(1));
        assertSelection(false, false);
        assertFalse(actionBarShows(R.id.action_delete));
        // With the mode ended, a plain tap no longer selects a row.
        click(row(0));
        assertSelection(false, false);
    }

    @Test
    public void deleteAsksThenRemovesSelectedTracks() {
        saveTracks("Платье", "RB123456785CN", "Сумка", "RA987654326RU");
        launch(null);
        row(0).performLongClick();
        // The delete action asks first, and its subtitle counts the selection, here one track.
        Dialog question = click(actionBarItem(R.id.action_delete));

        assertEquals("Удалить выбранные треки?", text(question.findViewById(android.R.id.content), R.id.dialogTitle));
        assertEquals("Выбрано треков: 1", text(question.findViewById(android.R.id.content), R.id.dialogSubtitle));
        // Confirming removes only the selected Платье, from both the list and the database.
        click(question.findViewById(R.id.dialogButton2));
        assertEquals(1, list.getChildCount());
        assertEquals("Сумка", text(row(0), R.id.trackName));
        assertEquals(1, new TrackDao(app).findAllButArchived("").size());
    }

    @Test
    public void editSavesChangedName() {
        saveTracks("Платье", "RB123456785CN");
        launch(null);
        row(0).performLongClick();
        Dialog form = click(actionBarItem(R.id.action_edit));
        // The edit form opens already filled with the selected track's number.
        assertEquals("RB123456785CN", text(form.findViewById(android.R.id.content), R.id.trackNumber));
        // The name changes while the number stays the same; the row and the stored track must both
        // show the new name.
        type(form, "Платье синее", "RB123456785CN");
        click(form.findViewById(R.id.dialogButton2));

        assertEquals("Платье синее", text(row(0), R.id.trackName));
        assertEquals("Платье синее", new TrackDao(app).findAllButArchived("").get(0).getName());
    }

    @Test
    public void infoShowsSenderReceiverAndMailingType() throws Exception {
        saveTracks("Платье", "RB123456785CN");
        launch(null);
        row(0).performLongClick();
        // The info text fills in only after the stub answers. The test therefore waits for the
        // sender's name before comparing the whole text, and trim drops surrounding whitespace.
        View info = click(actionBarItem(R.id.action_info)).findViewById(android.R.id.content);

        waitFor(() -> text(info, R.id.infoString).contains("Li Wei"));
        assertEquals("Получатель: Иванов Иван Иванович,Казахстан - г. Алматы, пр. Абая, д. 10, кв. 5\n"
                + "Отправитель: Li Wei,China - Shenzhen, Futian District, Shennan Road 1001\n"
                + "Тип отправления: Заказное,Мелкий пакет,0.35 кг", text(info, R.id.infoString).trim());
    }

    @Test
    public void refreshTapStartsUpdateAndSecondTapCancelsIt() throws Exception {
        // A server that never answers, so the update is still running at the second tap.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty(Network.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            saveTracks("Платье", "RB123456785CN");
            launch(null);

            // The first tap starts the spin animation. The second tap, made while the request
            // still hangs, must stop it, and a cancelled update shows no error.
            click(row(0).findViewById(R.id.refreshTrack));
            waitFor(() -> row(0).findViewById(R.id.refreshTrack).getAnimation() != null);
            click(row(0).findViewById(R.id.refreshTrack));
            waitFor(() -> row(0).findViewById(R.id.refreshTrack).getAnimation() == null);
            assertEquals(View.GONE, row(0).findViewById(R.id.error).getVisibility());
        }
    }

    @Test
    public void rowReboundFromARefreshingToADeliveredTrackNeitherSpinsNorRefreshes() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty(Network.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            saveTracks("Платье", "RB123456785CN");
            // Row 0 is the undelivered Платье that gets refreshed; row 1 is the delivered coat,
            // saved after it.
            Track coat = new Track("Пальто", "RA987654326RU");
            coat.setDelivered(true);
            new TrackDao(app).save(coat);
            launch(null);
            click(row(0).findViewById(R.id.refreshTrack));
            waitFor(() -> row(0).findViewById(R.id.refreshTrack).getAnimation() != null);

            // A recycling list binds one holder to one row, then to another.
            RecyclerView.Adapter adapter = list.getAdapter();
            // A holder made outside the list, bound first to the spinning row 0 and then to the
            // delivered row 1.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
            adapter.onBindViewHolder(holder, 0);
            adapter.onBindViewHolder(holder, 1);
            View refresh = holder.itemView.findViewById(R.id.refreshTrack);
            // Tapping refresh on the rebound holder must act for the delivered track: no leftover
            // animation and no service started.
            refresh.performClick();

            assertEquals(null, refresh.getAnimation());
            assertEquals(null, shadowOf(app).getNextStartedService());
        }
    }

    @Test
    public void addTrackDialogSavesTheNewTrackAndItsEdit() {
        launch(null);
        // Shows the dialog directly instead of through the button. null opens an empty form, while
        // passing a track opens it for editing.
        AddTrackDialog.newInstance(null).show(controller.get().getSupportFragmentManager(), "add");
        idle();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, "Сумка", "RA987654326RU");
        // On this path the form saves through R.id.addTrack.
        click(form.findViewById(R.id.addTrack));
        Track bag = new TrackDao(app).findAllButArchived("").get(0);
        assertEquals("RA987654326RU", bag.getTrackNumber());

        // Editing the saved track must update it by id: the name changes and the stored count
        // stays 1.
        AddTrackDialog.newInstance(bag).show(controller.get().getSupportFragmentManager(), "edit");
        idle();
        form = ShadowDialog.getLatestDialog();
        type(form, "Сумка синяя", "RA987654326RU");
        click(form.findViewById(R.id.addTrack));
        assertEquals("Сумка синяя", new TrackDao(app).findById(bag.getId()).getName());
        assertEquals(1, new TrackDao(app).findAllButArchived("").size());
    }

    @Test
    public void alarmUpdatesShowInRowsWhileStarted() throws Exception {
        // Switches the service choice to kazpost before launch, so the alarm-driven update reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.service_choice_key), "kazpost").commit();
        saveTracks("Платье", "RB123456785CN", "Книга", "RR000000000KZ");
        launch(null);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Fires the earliest scheduled alarm by hand while the activity is started.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());

        // Waits for both outcomes: RR000000000KZ must end with an error on its row, and the other
        // track must get events. The expected status, the count of 4 and the bold name follow from
        // the stub's kazpost answer.
        waitFor(() -> row(1).findViewById(R.id.error).isShown() && text(row(0), R.id.eventCounter).length() > 0);
        assertEquals("Отправка из участка сортировки", text(row(0), R.id.currentStatus));
        assertEquals("4 события", text(row(0), R.id.eventCounter));
        assertTrue(bold(row(0)));
        assertEquals("Отправление не найдено", text(row(1), R.id.error));
    }

    @Test
    public void expandShowsNewEventMarksOnce() {
        Track dress = new Track("Платье", "RB123456785CN");
        Event arrived = new Event("Алматы", new Date(), "Прибытие");
        arrived.setNew(true);
        // The newer event is flagged new and the track carries newEvents, as an update would leave
        // them.
        dress.setEvents(Arrays.asList(arrived, new Event("Шэньчжэнь", new Date(0), "Прием")));
        dress.setNewEvents(true);
        new TrackDao(app).save(dress);
        launch(null);

        // Expanding adds one row per event under the track, so 1 + 2 = 3 children.
        click(row(0).findViewById(R.id.expandLayout));
        assertEquals(3, list.getChildCount());
        assertEquals("Прибытие", text(row(1), R.id.eventStatus));
        // Only the flagged event shows the new mark, and expanding already clears the track's
        // newEvents flag in the database.
        assertTrue(row(1).findViewById(R.id.iconNew).isShown());
        assertFalse(row(2).findViewById(R.id.iconNew).isShown());
        assertFalse(new TrackDao(app).findById(dress.getId()).isNewEvents());

        // Collapsing and expanding again shows no mark and a non-bold name, so the marks appear
        // only once.
        click(row(0).findViewById(R.id.expandLayout));
        click(row(0).findViewById(R.id.expandLayout));
        assertFalse(row(1).findViewById(R.id.iconNew).isShown());
        assertFalse(bold(row(0)));
    }

    @Test
    public void eventTapShowsItsTranslation() throws Exception {
        Track dress = new Track("Платье", "RB123456785CN");
        dress.setEvents(Arrays.asList(new Event("Алматы", new Date(), "Прибытие в сортцентр")));
        new TrackDao(app).save(dress);
        launch(null);
        click(row(0).findViewById(R.id.expandLayout));
        // Row 1 is the single event after expanding. Its toast is awaited, and the test expects it
        // to carry the status text itself.
        click(row(1));

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Прибытие в сортцентр", text(ShadowToast.getLatestToast().getView(), R.id.message));
    }

    @Test
    public void notificationTapLeavesOnlyLaterEventsInTheNext() {
        // The app's manager posts the notifications; the platform manager's shadow is read to see
        // what was posted.
        NotificationManager notifications = ((KazPostTrackerApplication) app).getNotificationManager();
        android.app.NotificationManager shown = app.getSystemService(android.app.NotificationManager.class);
        notifications.newEventsReceived(trackWithNewEvent("Платье", "Прием"));
        // Launches the activity with the intent saved in the first notification's content
        // PendingIntent, as a tap would.
        launch(shadowOf(shadowOf(shown).getAllNotifications().get(0).contentIntent).getSavedIntent());

        notifications.newEventsReceived(trackWithNewEvent("Сумка", "Вручено"));
        // After that launch, the next notification's text lines hold only the later Сумка event
        // and not the earlier Платье one.
        assertArrayEquals(new CharSequence[]{"Сумка: Вручено"},
                shadowOf(shown).getAllNotifications().get(0).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    private void launch(Intent intent) {
        // setup drives create, start and resume, so the list's child views exist on return. intent
        // may be null for a plain launch.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        list = (RecyclerView) controller.get().findViewById(R.id.recyclerView);
    }

    private void saveTracks(String... namesAndNumbers) {
        // Takes alternating names and numbers. An odd count makes namesAndNumbers[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            new TrackDao(app).save(new Track(namesAndNumbers[i], namesAndNumbers[i + 1]));
        }
    }

    private static Track trackWithNewEvent(String name, String status) {
        // Every such track shares one number and has a single new event at the current time.
        Track track = new Track(name, "RB123456785CN");
        Event event = new Event("Алматы", new Date(), status);
        event.setNew(true);
        track.setEvents(Arrays.asList(event));
        return track;
    }

    private View row(int position) {
        // getChildAt indexes only attached child views, so expanded event rows count as positions
        // too. It returns null past the last child.
        return list.getChildAt(position);
    }

    private View actionBarItem(int id) {
        // Searches the whole window's view tree, not just the content view, so items shown in the
        // action bar are found too.
        return controller.get().getWindow().getDecorView().findViewById(id);
    }

    private boolean actionBarShows(int id) {
        View item = actionBarItem(id);
        // An item that was never inflated, or that is hidden, reads as not shown.
        return item != null && item.isShown();
    }

    private static boolean bold(View row) {
        // A null typeface counts as not bold. Only a style of exactly BOLD counts, so BOLD_ITALIC
        // would not.
        Typeface typeface = ((TextView) row.findViewById(R.id.trackName)).getTypeface();
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }

    private void assertSelection(boolean... selected) {
        // A row counts as selected when its background is a ColorDrawable of bg_selected_item; any
        // other drawable makes the cast fail. Only the first selected.length rows are checked.
        int colour = app.getColor(R.color.bg_selected_item);
        for (int i = 0; i < selected.length; i++) {
            assertEquals(selected[i], ((ColorDrawable) row(i).getBackground()).getColor() == colour);
        }
    }

    /** Clicks and idles; returns the dialog shown last (the one the click opened, if any). */
    private static Dialog click(View view) {
        // If the click opened no dialog, the dialog shown before it comes back, or null.
        view.performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog form, String name, String number) {
        ((TextView) form.findViewById(R.id.trackName)).setText(name);
        ((TextView) form.findViewById(R.id.trackNumber)).setText(number);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Fails the test when Device.runUntil returns false for the condition, given the limit
        // 10000.
        assertTrue(Device.runUntil(app, done, 10000));
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, so UI work posted by a click finishes
        // before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        // Throws if the parent has no view with this id or that view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
