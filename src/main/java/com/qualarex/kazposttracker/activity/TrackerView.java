package com.qualarex.kazposttracker.activity;

import com.qualarex.kazposttracker.entity.track.Track;

/**
 * Gets the outcome of a tracking request for one track.
 */
public interface TrackerView {
    void trackingSuccess(Track track);

    /**
     * The failed track comes back with the error, so the caller knows which one failed.
     */
    void trackingFailure(Track track, String error);
}
