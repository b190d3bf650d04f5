/*
 * Holds the outcome of one tracking action for observers: the action string, the count of new
 * events and an optional error string. No constructor takes the error, so it stays null until
 * setTrackingError is called.
 */
package com.qualarex.kazposttracker.entity.track;

public class ObserverParam {
    private String trackingAction;
    private String trackingError;
    private int newEventsCount;

    public ObserverParam(String trackingAction, int newEventsCount) {
        this.trackingAction = trackingAction;
        this.newEventsCount = newEventsCount;
    }

    public String getTrackingAction() {
        return trackingAction;
    }

    public int getNewEventsCount() {
        return newEventsCount;
    }

    public void setNewEventsCount(int newEventsCount) {
        this.newEventsCount = newEventsCount;
    }

    public void setTrackingAction(String trackingAction) {
        this.trackingAction = trackingAction;
    }

    public String getTrackingError() {
        return trackingError;
    }

    public void setTrackingError(String trackingError) {
        this.trackingError = trackingError;
    }
}
