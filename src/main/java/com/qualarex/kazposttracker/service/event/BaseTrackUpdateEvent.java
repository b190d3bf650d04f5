/*
 * Event object that carries the Track whose update it reports.
 */
package com.qualarex.kazposttracker.service.event;

import com.qualarex.kazposttracker.entity.track.Track;

public class BaseTrackUpdateEvent {
    private Track track;

    public BaseTrackUpdateEvent(Track track) {
        this.track = track;
    }

    public Track getTrack() {
        return track;
    }
}
