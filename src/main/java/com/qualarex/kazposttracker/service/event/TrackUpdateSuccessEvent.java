/*
 * Marks a finished track update and carries how many new events it brought.
 */
package com.qualarex.kazposttracker.service.event;

import com.qualarex.kazposttracker.entity.track.Track;

public class TrackUpdateSuccessEvent extends BaseTrackUpdateEvent {
    private int newEvents;

    public TrackUpdateSuccessEvent(Track track, int newEvents) {
        super(track);

        this.newEvents = newEvents;
    }

    public int getNewEvents() {
        return newEvents;
    }

}
