package com.qualarex.kazposttracker.trackservices;

import com.qualarex.kazposttracker.entity.track.Event;

import java.util.List;

/**
 * What a tracking service answered: the events, or the service's error.
 */
public class AbstractResponse {
    private List<Event> events;
    /**
     * Both fields start null. Which one a service fills depends on its own parsing.
     */
    private String error;

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
