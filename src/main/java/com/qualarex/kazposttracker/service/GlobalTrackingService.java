/*
 * Runs track updates in the background. It queues tracks, sends one async request per track
 * through a factory chosen by the service preference, and takes results back through the
 * TrackerView callbacks trackingSuccess and trackingFailure. A success with no events is retried
 * up to the attempt limit. A real result is merged into the stored track, saved, announced on the
 * EventBus and passed to the notification manager. The service stops itself once the queue is
 * empty. The static maps keep in-flight request handles and 17track hashes shared across calls.
 */
package com.qualarex.kazposttracker.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestHandle;
import com.qualarex.kazposttracker.KazPostTrackerApplication;
import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.activity.TrackerView;
import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.internet.Requester;
import com.qualarex.kazposttracker.internet.StatSender;
import com.qualarex.kazposttracker.notification.NotificationManager;
import com.qualarex.kazposttracker.service.event.TrackUpdateCanceledEvent;
import com.qualarex.kazposttracker.service.event.TrackUpdateFailedEvent;
import com.qualarex.kazposttracker.service.event.TrackUpdateStartedEvent;
import com.qualarex.kazposttracker.service.event.TrackUpdateSuccessEvent;
import com.qualarex.kazposttracker.trackservices.AbstractServiceFactory;
import com.qualarex.kazposttracker.trackservices.kazpostapi2v.KazpostApiServiceFactory2v;
import com.qualarex.kazposttracker.trackservices.track17.Track17Factory;
import com.qualarex.kazposttracker.utils.DateTimeUtils;
import com.qualarex.kazposttracker.utils.ListUtils;
import com.qualarex.kazposttracker.utils.TrackUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GlobalTrackingService extends Service implements TrackerView {
    private static final String LOG_TAG = "GlobalTrackingService";

    /**
     * Counts requests per track: the first request, then retries numbered 2 to 40, so at most 40
     * requests before an empty result is accepted.
     */
    private static final int MAX_UPDATE_ATTEMPT_COUNT = 40;

    public static final String ARG_KEY_TRACKS = "GlobalTrackingService.ARG_KEY_TRACKS";

    private List<Track> mQueue;
    private EventBus mEventBus;
    private SharedPreferences mSharedPreferences;
    private TrackDao mTrackDao;
    private KazPostTrackerApplication mApplication;

    private NotificationManager mNotificationManager;
    /**
     * Static, so it survives across service instances. Lookups use Track's equals and hashCode. A
     * handle here lets a second doTrack on a refreshing track cancel that request.
     */
    private static Map<Track, RequestHandle> sHandleMap = new HashMap<>();
    private Map<Track, Integer> mAttempts;
    /**
     * Recreated in every onCreate and cleared by stopSelfIfNeed. putHash and getHash therefore
     * need a created service.
     */
    private static Map<Track, String> sHashStorage;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(LOG_TAG, "onCreate()");

        mQueue = new ArrayList<>();
        mEventBus = EventBus.getDefault();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mTrackDao = new TrackDao(this);
        mAttempts = new HashMap<>();
        sHashStorage = new HashMap<>();
        mApplication = (KazPostTrackerApplication)getApplication();
        mNotificationManager = mApplication.getNotificationManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, MessageFormat.format("onStartCommand(startId:{0})", startId));
        if (intent != null && intent.getExtras().containsKey(ARG_KEY_TRACKS)) {
            List<Track> trackForUpdate = intent.getParcelableArrayListExtra(ARG_KEY_TRACKS);
            addToQueue(trackForUpdate);
            // With several tracks the whole queue is walked, which also requests tracks queued
            // earlier that have no request in flight; a single track is handled alone.
            if (trackForUpdate.size() > 1) {
                doTrack();
            } else {
                // A single track goes straight to doTrack(Track). If the sender's copy is marked
                // refreshing, this cancels its request instead of sending a new one.
                doTrack(trackForUpdate.get(0));
            }
        } else {
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A track already queued is replaced at the same position by a fresh database copy. That copy
     * carries the refreshing flag from the incoming copy.
     */
    private void addToQueue(List<Track> queue) {
        if (queue != null) {
            for (Track track : queue) {
                if (!mQueue.contains(track)) {
                    mQueue.add(track);
                } else {
                    int pos = mQueue.indexOf(track);
                    Track trackFromBd = mTrackDao.findById(track.getId());
                    trackFromBd.setRefreshing(track.isRefreshing());
                    mQueue.set(pos, trackFromBd);
                }
            }
        }
    }

    /**
     * The preference value is compared with entries 0 and 1 of service_choice_values. Any other
     * value leaves the factory null, and that null is passed on to Requester.
     */
    private AbstractServiceFactory getFactory(Track track) {
        String serviceName = mSharedPreferences.getString(getString(R.string.service_choice_key), "17track");
        String kazpostServiceName = getResources().getStringArray(R.array.service_choice_values)[0];
        String track17ServiceName = getResources().getStringArray(R.array.service_choice_values)[1];

        AbstractServiceFactory serviceFactory = null;
        if (serviceName.equals(kazpostServiceName)) {
            serviceFactory = new KazpostApiServiceFactory2v(track, this, this);
        } else if (serviceName.equals(track17ServiceName)) {
            serviceFactory = new Track17Factory(track, this, this, getHash(track));
        }

        return serviceFactory;
    }

    public void doTrack() {
        for (int i = 0; i < mQueue.size(); i++) {
            // A track whose request is still in flight is left to it, not cancelled.
            if (!mQueue.get(i).isRefreshing()) doTrack(mQueue.get(i));
        }
    }

    public void doTrack(Track track) {
        if (track.isDelivered()) {
            mQueue.remove(track);
            removeAttempt(track);
            stopSelfIfNeed();
        } else {
            int updateIntervalMin = DateTimeUtils.getMinuteInterval(track.getLastUpdate(), new Date());
            int threshold = getResources().getInteger(R.integer.interval_between_tracking_min);

            if (!track.isDelivered()) {
                if (!track.isRefreshing()) {
                    AbstractServiceFactory factory = getFactory(track);
                    if (factory instanceof Track17Factory) {
                        ((Track17Factory) factory).setHash(getHash(track));
                        Log.d(LOG_TAG, MessageFormat.format("17Track hash:{0}", getHash(track)));
                    }

                    // Marked refreshing before the request goes out, so a later doTrack for the
                    // same track takes the cancel branch.
                    track.setRefreshing(true);
                    track.setError(null);
                    RequestHandle requestHandle = Requester.sendAsyncRequest(factory, this);
                    sHandleMap.put(track, requestHandle);
                    // Only the first request posts a started event. Retries from trackingSuccess
                    // already have an attempt entry and stay silent.
                    Integer attempt = mAttempts.get(track);
                    if (attempt == null) {
                        mEventBus.post(new TrackUpdateStartedEvent(track));
                        Log.d(LOG_TAG, MessageFormat.format("Start updating {0}({1})", track.getName(), track.getTrackNumber()));
                    }
                } else {
                    // Without a stored handle nothing happens and the track stays marked
                    // refreshing.
                    RequestHandle requestHandle = sHandleMap.get(track);
                    if (requestHandle != null) {
                        requestHandle.cancel(true);
                        sHandleMap.remove(track);
                        track.setRefreshing(false);
                        if (mQueue.contains(track)) {
                            mQueue.remove(track);
                            removeAttempt(track);
                            stopSelfIfNeed();
                        }
                        mEventBus.post(new TrackUpdateCanceledEvent(track));
                        Log.d(LOG_TAG, MessageFormat.format("Cancel updating for {0}({1})", track.getName(), track.getTrackNumber()));
                    }
                }
            }
        }
    }

    @Override
    public void trackingSuccess(Track track) {
        if (track != null) {
            if (ListUtils.isEmpty(track.getEvents())) {
                // The first empty result counts as attempt 2, since the initial request was
                // attempt 1. The next empty result gives 3, and so on up to 40.
                int attempt = 2;
                if (mAttempts.containsKey(track)) {
                    attempt = mAttempts.get(track) + 1;
                }

                mAttempts.put(track, attempt);

                if (attempt <= MAX_UPDATE_ATTEMPT_COUNT) {
                    // Cleared first so that doTrack sends a new request instead of cancelling.
                    track.setRefreshing(false);
                    doTrack(track);
                    Log.d(LOG_TAG, MessageFormat.format("Update attempt {0} for {1}({2})", attempt, track.getName(), track.getTrackNumber()));
                    return;
                } else {
                    // After the limit, the empty result falls through and is handled as a success
                    // with no events.
                    removeAttempt(track);
                }
            }

            Log.d(LOG_TAG, MessageFormat.format("Successful updating for {0}({1}). {2} events received).",
                    track.getName(),
                    track.getTrackNumber(),
                    track.getEvents() != null ? track.getEvents().size() : 0));

            if (mQueue.contains(track)) {
                mQueue.remove(track);
                stopSelfIfNeed();
            }

            // The stored copy is the merge target, and the callback copy supplies the new data.
            Track trackFromBd = mTrackDao.findById(track.getId());
            int newEventCounter = 0;

            // With no events, the stored events and fields stay as they were; only the delivered
            // flag and last update can change.
            if ((track.getEvents() != null ? track.getEvents().size() : 0) > 0) {
                for (Event event : track.getEvents()) {
                    // New events are found by list membership, so Event equality decides. For
                    // example, 3 stored events against 5 received, where the first 3 are equal,
                    // gives newEventCounter 2.
                    if (!trackFromBd.getEvents().contains(event)) {
                        event.setNew(true);
                        newEventCounter += 1;
                    } else {
                        event.setNew(false);
                    }
                }

                if (newEventCounter > 0) {
                    trackFromBd.setNewEvents(true);
                }

                trackFromBd.setEvents(track.getEvents());
                trackFromBd.setDestination(track.getDestination());
                trackFromBd.setMailingType(track.getMailingType());
                trackFromBd.setRecipient(track.getRecipient());
                trackFromBd.setRecipientAddress(track.getRecipientAddress());

                track.setRefreshing(false);
            }

            // Delivery is checked on the received events, and a delivered track is also reported
            // through StatSender.
            if (TrackUtil.isEventsContainsDeliveredStatus(track.getEvents())) {
                trackFromBd.setDelivered(true);

                StatSender statSender = new StatSender(this);
                statSender.sendTrack(track);
            }

            // The last update is set even when no events came, which holds the track back until
            // the next period in TrackerReceiver.
            trackFromBd.setLastUpdate(new Date());
            mTrackDao.save(trackFromBd);

            removeAttempt(track);
            removeRequestHandler(track);

            // The stored copy has the events in the order the list reads; trackFromBd keeps them as
            // they came (17track: the sender's, then the receiver's).
            mEventBus.post(new TrackUpdateSuccessEvent(mTrackDao.findById(track.getId()), newEventCounter));

            // Receives the callback copy, not the saved one.
            mNotificationManager.newEventsReceived(track);
        }
    }

    private void stopSelfIfNeed() {
        if (mQueue.isEmpty()) {
            // Hashes are shared by every queued track, so they are dropped only when nothing is
            // left to update.
            sHashStorage.clear();

            stopSelf();
            Log.d(LOG_TAG, "stopSelf()");
        }
    }

    private void removeAttempt(Track track) {
        if (mAttempts.containsKey(track)) {
            mAttempts.remove(track);
        }
    }

    /**
     * An empty error gets UNKNOWN_ERROR and is not saved, so the stored last update stays and the
     * receiver may pick the track up again soon. A non-empty error is saved with a fresh last
     * update, so the track waits a full period.
     */
    @Override
    public void trackingFailure(Track track, String error) {
        if (track != null) {

            Log.d(LOG_TAG, MessageFormat.format("Failure updating for {0}({1}).", track.getName(), track.getTrackNumber()));

            track.setRefreshing(false);
            if (TextUtils.isEmpty(error)) {
                track.setError(Track.UNKNOWN_ERROR);
            } else {
                track.setError(error);

                track.setLastUpdate(new Date());
                mTrackDao.save(track);
            }

            if (mQueue.contains(track)) {
                mQueue.remove(track);
                stopSelfIfNeed();
            }

            removeAttempt(track);
            removeRequestHandler(track);

            mEventBus.post(new TrackUpdateFailedEvent(track));
        }
    }

    /**
     * Static so that code without a service reference can store the 17track hash for a track.
     * getFactory and doTrack read it back through getHash.
     */
    public static void putHash(Track track, String hash) {
        sHashStorage.put(track, hash);
    }

    public static String getHash(Track track) {
        return sHashStorage.containsKey(track) ? sHashStorage.get(track) : null;
    }

    private void removeRequestHandler(Track track) {
        if (sHandleMap.containsKey(track)) {
            sHandleMap.remove(track);
        }
    }
}
