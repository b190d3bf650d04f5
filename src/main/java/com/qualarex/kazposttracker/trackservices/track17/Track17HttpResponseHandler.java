package com.qualarex.kazposttracker.trackservices.track17;

import com.qualarex.kazposttracker.activity.TrackerView;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.trackservices.AbstractHttpResponseHandler;
import com.qualarex.kazposttracker.trackservices.AbstractResponse;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

/**
 * Turns a 17track response body into events on the track and reports failure to the view when
 * parsing fails.
 */
public class Track17HttpResponseHandler extends AbstractHttpResponseHandler {

    public Track17HttpResponseHandler(TrackerView trackerView, Track track) {
        super(trackerView, track);
    }

    /**
     * Events are always replaced: an empty result (the reply that only hands out the hash) must
     * reach the service as empty, so that it asks again. The stored events stay until events come.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        AbstractResponse response = getResponse(responseString, this.getTrack());
        if (response != null) {
            List<Event> events = response.getEvents();
            this.getTrack().setEvents(events);
            // The base success handling runs only after a parse that did not fail.
            super.onSuccess(statusCode, headers, responseString);
        } else {
            getTrackerView().trackingFailure(getTrack(), null);
        }
    }

    /**
     * Returns null when Jackson throws an IOException; the caller takes null as a tracking
     * failure.
     */
    @Override
    public AbstractResponse getResponse(String jsonString, Track track) {
        Track17Response response = null;
        try {
            response = new Track17ResponseAdapter(jsonString, track);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

}
