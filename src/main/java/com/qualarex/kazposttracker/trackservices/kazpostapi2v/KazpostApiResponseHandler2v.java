/*
 * Handles a successful HTTP reply by decoding it with the response adapter. Any non-empty event
 * list is copied onto the track before the base success handling runs. A decoding failure yields
 * null, which is reported to the tracker view as a tracking failure with no detail.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi2v;

import com.qualarex.kazposttracker.activity.TrackerView;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.trackservices.AbstractHttpResponseHandler;
import com.qualarex.kazposttracker.trackservices.AbstractResponse;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

public class KazpostApiResponseHandler2v extends AbstractHttpResponseHandler {

    public KazpostApiResponseHandler2v(TrackerView trackerView, Track track) {
        super(trackerView, track);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {

        AbstractResponse decodedResponse = getResponse(response, getTrack());

        if (decodedResponse != null) {

            List<Event> events = decodedResponse.getEvents();

            // An empty or missing list leaves the track's earlier events in place rather than
            // clearing them.
            if (events != null && events.size() > 0) {
                getTrack().setEvents(events);
            }

            super.onSuccess(statusCode, headers, response);

        } else {

            getTrackerView().trackingFailure(getTrack(), null);
        }
    }

    @Override
    public AbstractResponse getResponse(String response, Track track) {

        KazpostApiResponseAdapter2v kazpostResponse = null;

        // An IOException is printed and swallowed, so the caller sees null.
        try {
            kazpostResponse = new KazpostApiResponseAdapter2v(response);

        } catch (IOException ioException) {

            ioException.printStackTrace();
        }

        return kazpostResponse;
    }
}
