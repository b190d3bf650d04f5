/*
 * Builds a GET request to the Kazpost tracking API for one track. The track number is formatted
 * into the URL as its last path segment, and no request parameters are sent.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapiinfo;

import com.loopj.android.http.RequestParams;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.trackservices.AbstractRequest;

public class KazpostInfoRequest extends AbstractRequest{
    public static final String URL = "http://track.kazpost.kz/api/v2/%1$s";

    public KazpostInfoRequest(Track track) {
        super(null, RequestMethod.GET);

        String fullRequestUrl = String.format(URL, track.getTrackNumber());
        setRequestUrl(fullRequestUrl);

    }

    @Override
    public RequestParams getRequestParams() {
        return null;
    }
}
