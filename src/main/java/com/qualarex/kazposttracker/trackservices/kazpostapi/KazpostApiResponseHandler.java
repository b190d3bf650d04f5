/*
 * Handles a tracking reply. On success it parses the body with KazpostApiResponseAdapter, copies
 * the events and recipient details into the handler's Track, and then lets the base class notify
 * the view. A parse error is printed and gives null, so neither path gets details from a malformed
 * body.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi;

import com.qualarex.kazposttracker.activity.TrackerView;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.trackservices.AbstractHttpResponseHandler;
import com.qualarex.kazposttracker.trackservices.AbstractResponse;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

public class KazpostApiResponseHandler extends AbstractHttpResponseHandler {
    public KazpostApiResponseHandler(TrackerView trackerView, Track track) {
        super(trackerView, track);
    }

    @Override
    public AbstractResponse getResponse(String responseString, Track track) {
        KazpostApiResponseAdapter response = null;

        try {
            response = new KazpostApiResponseAdapter(responseString);
        } catch (IOException e) {
            // Swallowed here; the null result tells callers there is no parsed response.
            e.printStackTrace();
        }

        return response;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        KazpostApiResponse response = (KazpostApiResponse) getResponse(responseString, getTrack());
        if (response != null) {
            List<Event> events = response.getEvents();
            // An empty or missing list keeps the track's earlier events, while the four detail
            // fields below are overwritten even with null.
            if (events != null && events.size() > 0) {
                getTrack().setEvents(events);
            }
            getTrack().setRecipient(response.getRecipient());
            getTrack().setRecipientAddress(response.getRecipientAddress());
            getTrack().setMailingType(response.getMailingType());
            getTrack().setDestination(response.getDestination());
        }
        // Runs last, so the view is notified only after the track holds the new data.
        super.onSuccess(statusCode, headers, responseString);
    }
}
