/*
 * Collects new events per track and shows one inbox-style notification listing them, optionally
 * with a sound. newEventsReceived keeps only a track's events marked new, stores them under the
 * track and rebuilds the notification from everything stored so far, so events from several tracks
 * build up until clear empties the map. Tapping the notification opens MainActivity with a flag
 * extra set.
 */
package com.qualarex.kazposttracker.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.activity.MainActivity;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Управление уведомлениями о новых событиях в треках
 */
public class NotificationManager {

    public static final int REQUEST_CODE_NOTIFICATION_CLICKED = 13;
    public static final String ARG_KEY_NOTIFICATION_CLICKED = "NotificationManager.ARG_KEY_NOTIFICATION_CLICKED";

    private Context mContext;
    
    /**
     * Fully qualified because this class shares its simple name with the platform service.
     */
    private android.app.NotificationManager mNotificationManager;

    /**
     * New events per track; holds every track reported since the last clear.
     */
    private Map<Track, List<Event>> mNewEventsMap;

    private SharedPreferences mSharedPreferences;

    public NotificationManager(Context context) {
        mContext = context;
        mNotificationManager = (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNewEventsMap = new HashMap<Track, List<Event>>();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void newEventsReceived(Track track) {
        List<Event> newEvents = getNewEvents(track);
        // A track with no new events leaves both the map and the current notification untouched; a
        // repeat for an equal track replaces its earlier list.
        if (newEvents.size() > 0) {
            mNewEventsMap.put(track, newEvents);
            showNotification();
        }
    }

    private void showNotification() {
        String title = mContext.getString(R.string.notification_title);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(mContext);

        notificationBuilder
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setStyle(getNotificationStyle())
                .setContentIntent(getContentIntent());

        // Fixed id 1, so each call replaces the previous notification instead of adding another.
        mNotificationManager.notify(1, notificationBuilder.build());

        if (isSoundNotifyEnabled()) {
            playNotify();
        }
    }

    public void clear() {
        mNewEventsMap.clear();
    }

    private PendingIntent getContentIntent() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra(ARG_KEY_NOTIFICATION_CLICKED, true);

        // Uses a fixed request code, so repeated calls match the same pending intent; the extra is
        // the same each time.
        return PendingIntent.getActivity(
                mContext, REQUEST_CODE_NOTIFICATION_CLICKED, intent, 0);
    }

    private NotificationCompat.Style getNotificationStyle() {
        String notificationSummaryTemplate = mContext.getString(R.string.notification_summary_template);
        // {0} gets the total event count and {1} the track count; e.g. two tracks with 3 and 1 new
        // events give 4 and 2.
        String notificationSummaryText = MessageFormat.format(notificationSummaryTemplate,
                getNewEventsCount(), mNewEventsMap.size());

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Lines follow HashMap iteration order, not the order tracks were reported, though each
        // track's events stay together.
        for (Map.Entry<Track, List<Event>> entry : mNewEventsMap.entrySet()) {
            Track track = entry.getKey();
            for (Event currentEvent : entry.getValue()) {
                inboxStyle.addLine(createNotificationLine(currentEvent, track));
            }
        }

        inboxStyle.setSummaryText(notificationSummaryText);

        return inboxStyle;
    }

    private String createNotificationLine(Event currentEvent, Track track) {
        return MessageFormat.format("{0}: {1}", track.getName(), currentEvent.getStatus());
    }

    private int getNewEventsCount() {
        int newEventsCount = 0;
        for (Map.Entry<Track, List<Event>> entry : mNewEventsMap.entrySet()) {
            newEventsCount += entry.getValue().size();
        }

        return newEventsCount;
    }

    private List<Event> getNewEvents(Track track) {
        List<Event> newEvents = new ArrayList<Event>();
        // Null tracks, null event lists and null events are skipped, giving an empty list rather
        // than an error.
        if (track != null && track.getEvents() != null) {
            for (Event event : track.getEvents()) {
                if (event != null && event.isNew()) {
                    newEvents.add(event);
                }
            }
        }

        return newEvents;
    }

    /**
     * Plays the bundled raw sound resource through an android.resource URI; any failure is only
     * printed, and the notification still stands.
     */
    private void playNotify() {
        try {
            Uri notification = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.notification);
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, notification);
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    } 

    private boolean isSoundNotifyEnabled() {
        // Sound is on when the preference has never been set.
        return mSharedPreferences.getBoolean(mContext.getString(R.string.update_sound_key), true);
    }
}
