/*
 * Marks that an update of the carried track has failed.
 */
package com.qualarex.kazposttracker.service.event;

import com.qualarex.kazposttracker.entity.track.Track;

public class TrackUpdateFailedEvent extends BaseTrackUpdateEvent {

    public TrackUpdateFailedEvent(Track track) {
        super(track);
    }

}
