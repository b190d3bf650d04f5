/*
 * Marks that an update of the carried track has started.
 */
package com.qualarex.kazposttracker.service.event;

import com.qualarex.kazposttracker.entity.track.Track;

public class TrackUpdateStartedEvent extends BaseTrackUpdateEvent {

    public TrackUpdateStartedEvent(Track track) {
        super(track);
    }

}
