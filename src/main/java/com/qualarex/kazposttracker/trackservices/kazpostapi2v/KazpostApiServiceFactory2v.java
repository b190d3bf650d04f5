/*
 * Supplies the matching request and response handler for one track. Each call creates a new object
 * from the track and view given at construction.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi2v;

import android.content.Context;

import com.qualarex.kazposttracker.activity.TrackerView;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.trackservices.AbstractHttpResponseHandler;
import com.qualarex.kazposttracker.trackservices.AbstractRequest;
import com.qualarex.kazposttracker.trackservices.AbstractServiceFactory;

public class KazpostApiServiceFactory2v implements AbstractServiceFactory {

    private TrackerView mTrackerView;
    private Track mTrack;
    private Context mContext;

    public KazpostApiServiceFactory2v(Track track, TrackerView trackerView, Context context) {

        mTrack = track;
        mTrackerView = trackerView;
        mContext = context;
    }

    @Override
    public AbstractRequest getRequest() {

        // The request reads the track number when it is created, so a changed number needs a new
        // request.
        return new KazpostApiRequest2v(mTrack);
    }

    @Override
    public AbstractHttpResponseHandler getHandler() {
        return new KazpostApiResponseHandler2v(mTrackerView, mTrack);
    }
}
