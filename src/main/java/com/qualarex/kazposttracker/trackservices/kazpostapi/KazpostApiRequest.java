/*
 * GET request for one track lookup, with the track number and captcha answer placed in the URL
 * path.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi;

import com.loopj.android.http.RequestParams;
import com.qualarex.kazposttracker.trackservices.AbstractRequest;

public class KazpostApiRequest extends AbstractRequest {
    public static final String URL = "http://www.kazpost.kz/ru/api/requests/tracking/%1$s/%2$s";

    public KazpostApiRequest(String trackNumber, String captcha) {
        // No URL is known yet, so null goes to the base class and the formatted URL is set right
        // after.
        super(null, RequestMethod.GET);
        // %1$s takes the track number and %2$s the captcha, so "AB123" and "x9" make a path ending
        // in "/AB123/x9".
        String formatUrl = String.format(URL, trackNumber, captcha);
        setRequestUrl(formatUrl);
    }

    @Override
    public RequestParams getRequestParams() {
        return null;
    }
}
