/*
 * Schedules periodic background track updates. On each broadcast it reads the auto-update switch
 * and the update period (in hours) from default preferences. If auto-update is on and the network
 * is available, it collects the active tracks that are due and passes them to
 * GlobalTrackingService as a parcelable list extra. In every case it then re-arms an inexact
 * repeating RTC alarm that broadcasts back to this receiver.
 */
package com.qualarex.kazposttracker.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.service.GlobalTrackingService;
import com.qualarex.kazposttracker.utils.DateTimeUtils;
import com.qualarex.kazposttracker.utils.ListUtils;
import com.qualarex.kazposttracker.utils.Network;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackerReceiver extends BroadcastReceiver {
    public static final String LOG_TAG = "Log.TrackerReceiver";

    /**
     * 2 * 60 * 1000 = 120000 ms, two minutes, used both as the first delay and as the repeat
     * interval of the alarm.
     */
    private static final long RECEIVER_INTERVAL = 2 * 60 * 1000;

    /**
     * Written by onReceive before startUpdate reads it. The default preference string "1" means
     * one hour; "0.5" would give 30 minutes in startUpdate.
     */
    private double mUpdatePeriodHour;

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean autoUpdate = preferences.getBoolean(context.getString(R.string.auto_update_key), true);

        mUpdatePeriodHour = Double.parseDouble(preferences.getString(context.getString(R.string.update_period_key), "1"));

        if (autoUpdate && Network.isNetworkAvailable(context)) {
            startUpdate(context);
        }

        // Request code 0 with FLAG_CANCEL_CURRENT replaces the previous pending intent, so
        // re-arming on every broadcast swaps the alarm instead of adding another one. RTC alarms
        // do not wake a sleeping device.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, TrackerReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + RECEIVER_INTERVAL,
                RECEIVER_INTERVAL, pending);
    }

    private void startUpdate(Context context) {
        double updatePeriodMin = mUpdatePeriodHour * 60;

        TrackDao trackDao = new TrackDao(context);
        List<Track> tracks = trackDao.findAllActive();

        ArrayList<Track> tracksForUpdate = new ArrayList<>();
        for (Track t : tracks) {
            int updatedMinutesAgo = DateTimeUtils.getMinuteInterval(t.getLastUpdate(), new Date());

            // A track that was never updated is always due. For example, a period of 1 hour gives
            // 60 minutes: a track updated 59 minutes ago is skipped, and one updated 60 minutes
            // ago is sent.
            if (t.getLastUpdate() == null || updatedMinutesAgo >= updatePeriodMin) {
                tracksForUpdate.add(t);
            }
        }

        // The service is only started when at least one track is due.
        if (!ListUtils.isEmpty(tracksForUpdate)) {
            Intent intent = new Intent(context, GlobalTrackingService.class);
            intent.putParcelableArrayListExtra(GlobalTrackingService.ARG_KEY_TRACKS, tracksForUpdate);
            context.startService(intent);
        }

        int allCount = tracks != null ? tracks.size() : 0;
        int updateCount = tracksForUpdate != null ? tracksForUpdate.size() : 0;
        Log.d(LOG_TAG, MessageFormat.format("Start updating. Update period:{0} minute(s). All track count:{1}. Update track count:{2}",
                updatePeriodMin, allCount, updateCount));
    }
}
