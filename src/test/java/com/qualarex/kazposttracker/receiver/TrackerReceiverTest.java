/*
 * Calls TrackerReceiver.onReceive directly and checks what it starts and schedules. With auto
 * update on, the test expects one start of GlobalTrackingService carrying only the active tracks
 * last updated long ago or never. With auto update off, no service starts. Both cases expect
 * exactly one repeating RTC alarm every two minutes, aimed back at TrackerReceiver.
 */
package com.qualarex.kazposttracker.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.TestDatabase;
import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.service.GlobalTrackingService;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class TrackerReceiverTest {

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        app = RuntimeEnvironment.getApplication();
        // The app's own start broadcast waits on the main looper, which these tests never idle.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void autoUpdateStartsTheServiceWithTheDueActiveTracks() {
        // 2 × 60 × 60 × 1000 = 7,200,000 ms, so two hours back. The just-updated, delivered and
        // archived tracks are the ones expected to be left out.
        Track longAgo = save("Давно", new Date(System.currentTimeMillis() - 2 * 60 * 60 * 1000L), false, false);
        Track never = save("Никогда", null, false, false);
        save("Только что", new Date(), false, false);
        save("Вручено", null, true, false);
        save("В архиве", null, false, true);

        // Called directly with an intent naming the receiver, as the alarm would deliver it.
        new TrackerReceiver().onReceive(app, new Intent(app, TrackerReceiver.class));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GlobalTrackingService.class.getName(), started.getComponent().getClassName());
        // The extra must hold exactly the two due tracks, in save order, compared with Track's
        // equals.
        assertEquals(Arrays.asList(longAgo, never),
                started.getParcelableArrayListExtra(GlobalTrackingService.ARG_KEY_TRACKS));
        // A second poll finds nothing, so a single start carries all due tracks.
        assertNull(shadowOf(app).getNextStartedService());
        assertRepeatingAlarm();
    }

    @Test
    public void withAutoUpdateOffOnlyTheAlarmIsSet() {
        save("Никогда", null, false, false);
        // Only auto update is turned off; the never-updated track would otherwise be due.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.auto_update_key), false).commit();

        new TrackerReceiver().onReceive(app, new Intent(app, TrackerReceiver.class));

        assertNull(shadowOf(app).getNextStartedService());
        assertRepeatingAlarm();
    }

    private void assertRepeatingAlarm() {
        // Exactly one alarm, of wall-clock RTC type, repeating every 2 × 60 × 1000 = 120,000 ms.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(2 * 60 * 1000L, alarm.getIntervalMs());
        // The alarm's PendingIntent must hold an intent that targets TrackerReceiver.
        assertEquals(TrackerReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private Track save(String name, Date lastUpdate, boolean delivered, boolean archived) {
        // Every track shares one number, so tracks differ only by name, dates and flags.
        Track track = new Track(name, "RR111111115KZ");
        track.setLastUpdate(lastUpdate);
        track.setDelivered(delivered);
        track.setArchived(archived);
        // Returns what save returns, the value the service extra is compared against.
        return new TrackDao(app).save(track);
    }
}
