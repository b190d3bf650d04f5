/*
 * Holds the two event lists of one tracked item: z1 maps to the sender-side events and z2 to the
 * receiver-side events.
 */
package com.qualarex.kazposttracker.trackservices.track17.entity.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Track17Track {
    /**
     * Either list may be absent from the JSON and stay null; the adapter skips a null list.
     */
    @JsonProperty ("z1")
    private List<Track17Event> senderEventsList;
    @JsonProperty ("z2")
    private List<Track17Event> receiverEventsList;

    public List<Track17Event> getSenderEventsList() {
        return senderEventsList;
    }

    public void setSenderEventsList(List<Track17Event> senderEventsList) {
        this.senderEventsList = senderEventsList;
    }

    public List<Track17Event> getReceiverEventsList() {
        return receiverEventsList;
    }

    public void setReceiverEventsList(List<Track17Event> receiverEventsList) {
        this.receiverEventsList = receiverEventsList;
    }
}
