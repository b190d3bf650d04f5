/*
 * Builds a GET request for one track, with the track number trimmed of surrounding whitespace and
 * placed in the URL path; no request parameters are sent.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi2v;

import com.loopj.android.http.RequestParams;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.trackservices.AbstractRequest;

public class KazpostApiRequest2v extends AbstractRequest {

    public static final String URL = "http://track.kazpost.kz/api/v2/%1$s/events";

    private Track mTrack;

    public KazpostApiRequest2v(Track track) {

        super(null, RequestMethod.GET);
        mTrack = track;

        // The %1$s slot takes the trimmed number, so spaces pasted around a number never reach the
        // path.
        String requestUrl = String.format(URL, mTrack.getTrackNumber().trim());
        setRequestUrl(requestUrl);
    }

    @Override
    public RequestParams getRequestParams() {
        return null;
    }
}
