/*
 * Base text reply handler that ties one HTTP reply to a Track and reports the outcome to a
 * TrackerView. On success it only notifies the view, so a subclass that changes the track must do
 * so before calling up. On failure it has the subclass parse the error body and passes that error
 * to the view.
 */
package com.qualarex.kazposttracker.trackservices;

import com.loopj.android.http.TextHttpResponseHandler;
import com.qualarex.kazposttracker.activity.TrackerView;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.helper.LogHelper;

import org.apache.http.Header;

public abstract class AbstractHttpResponseHandler extends TextHttpResponseHandler {
    private TrackerView trackerView;
    private Track track;

    public AbstractHttpResponseHandler(TrackerView trackerView, Track track) {
        this.trackerView = trackerView;
        this.track = track;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogHelper.d("onFailure:" + track);
        AbstractResponse response = getResponse(responseString, track);
        // Passes null as the error when the subclass could not parse the body.
        trackerView.trackingFailure(track, response != null ? response.getError() : null);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        LogHelper.d("onSuccess:" + track);
        trackerView.trackingSuccess(track);
    }

    public TrackerView getTrackerView() {
        return trackerView;
    }

    public Track getTrack() {
        return track;
    }

    /**
     * May return null, as onFailure allows; the track is passed so a subclass can use it.
     */
    protected abstract AbstractResponse getResponse(String responseString, Track track);

}
