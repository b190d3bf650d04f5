/*
 * Builds the request and the handler for one track lookup that has a captcha answer. The user
 * agent is derived once from the track number and context and reused by every request. Each
 * getRequest call makes a new request with its own persistent cookie store built from the context.
 * The handler receives the same Track and TrackerView, so a reply updates the very Track passed
 * in.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;
import com.qualarex.kazposttracker.activity.TrackerView;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.trackservices.AbstractHttpResponseHandler;
import com.qualarex.kazposttracker.trackservices.AbstractRequest;
import com.qualarex.kazposttracker.trackservices.AbstractServiceFactory;
import com.qualarex.kazposttracker.utils.TrackUtil;

public class KazpostApiServiceFactory implements AbstractServiceFactory {
    private Track mTrack;
    private String mCaptcha;
    private TrackerView mTrackerView;
    private Context mContext;
    private final String mUserAgentStr;

    public KazpostApiServiceFactory(Track track, String captcha, TrackerView trackerView, Context context) {
        mTrack = track;
        mCaptcha = captcha;
        mTrackerView = trackerView;
        mContext = context;
        // Needs a non-null track, since the track number is read here.
        mUserAgentStr = TrackUtil.getHashValue(mTrack.getTrackNumber(), mContext);
    }

    @Override
    public AbstractRequest getRequest() {
        KazpostApiRequest request = new KazpostApiRequest(mTrack.getTrackNumber(), mCaptcha);

        request.setUserAgent(mUserAgentStr);

        // A new store object for every request, all built from the same context.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        request.setPersistentCookieStore(myCookieStore);

        return request;
    }

    @Override
    public AbstractHttpResponseHandler getHandler() {
        return new KazpostApiResponseHandler(mTrackerView, mTrack);
    }
}
