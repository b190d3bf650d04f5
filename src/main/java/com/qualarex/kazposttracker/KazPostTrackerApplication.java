package com.qualarex.kazposttracker;

import android.app.Application;
import android.content.Intent;

import com.qualarex.kazposttracker.notification.NotificationManager;
import com.qualarex.kazposttracker.receiver.TrackerReceiver;

public class KazPostTrackerApplication extends Application {

    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = new NotificationManager(this);
        // The receiver sets its own repeating alarm, so this one broadcast starts the update cycle.
        sendBroadcast(new Intent(this, TrackerReceiver.class));
    }

    /**
     * One NotificationManager for the whole process, made here before any activity starts;
     * MainActivity reaches it through this getter.
     */
    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }
}
