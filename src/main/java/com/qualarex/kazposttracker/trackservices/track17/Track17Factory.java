/*
 * Supplies the 17track request and its response handler for one track. Each getRequest call builds
 * a fresh request from the track number and the hash held at that moment. getHandler binds a new
 * handler to the same view and track.
 */
package com.qualarex.kazposttracker.trackservices.track17;

import android.content.Context;

import com.qualarex.kazposttracker.activity.TrackerView;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.trackservices.AbstractHttpResponseHandler;
import com.qualarex.kazposttracker.trackservices.AbstractRequest;
import com.qualarex.kazposttracker.trackservices.AbstractServiceFactory;

public class Track17Factory implements AbstractServiceFactory {

    private Track mTrack;
    private TrackerView mTrackerView;
    private Context mContext;
    private String mHash;

    public Track17Factory(Track aTrack, TrackerView aTrackerView, Context aContext, String aHash) {
        this.mTrack = aTrack;
        this.mTrackerView = aTrackerView;
        this.mContext = aContext;
        this.mHash = aHash;
    }

    @Override
    public AbstractRequest getRequest() {
        return new Track17Request(mTrack.getTrackNumber(), mHash);
    }

    @Override
    public AbstractHttpResponseHandler getHandler() {
        return new Track17HttpResponseHandler(mTrackerView, mTrack);
    }

    /**
     * Affects only requests built after this call; a request already returned keeps the hash it
     * was given.
     */
    public void setHash(String aHash) {
        this.mHash = aHash;
    }
}
