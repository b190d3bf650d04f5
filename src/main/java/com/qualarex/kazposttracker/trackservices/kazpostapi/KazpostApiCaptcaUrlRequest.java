/*
 * Request whose URL and method come from the caller and which sends no parameters.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi;

import com.loopj.android.http.RequestParams;
import com.qualarex.kazposttracker.trackservices.AbstractRequest;

public class KazpostApiCaptcaUrlRequest extends AbstractRequest {

    public KazpostApiCaptcaUrlRequest(String requestUrl, RequestMethod requestMethod) {
        super(requestUrl, requestMethod);
    }

    @Override
    public RequestParams getRequestParams() {
        // Null means no parameters are attached to this request.
        return null;
    }

}
