/*
 * Marks that an update of the carried track was canceled.
 */
package com.qualarex.kazposttracker.service.event;

import com.qualarex.kazposttracker.entity.track.Track;

public class TrackUpdateCanceledEvent extends BaseTrackUpdateEvent {

    public TrackUpdateCanceledEvent(Track track) {
        super(track);
    }

}
