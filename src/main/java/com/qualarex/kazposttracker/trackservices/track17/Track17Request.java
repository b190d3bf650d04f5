/*
 * Describes a POST to the 17track endpoint whose body is an entity listing a tracking number
 * together with the hash passed in.
 */
package com.qualarex.kazposttracker.trackservices.track17;

import com.loopj.android.http.RequestParams;
import com.qualarex.kazposttracker.trackservices.AbstractRequest;
import com.qualarex.kazposttracker.trackservices.track17.entity.request.Track17RequestEntity;
import com.qualarex.kazposttracker.trackservices.track17.entity.request.Track17RequestNum;

import java.util.ArrayList;
import java.util.List;

public class Track17Request extends AbstractRequest {
    public static final String URL = "http://www.17track.net/restapi/handlertrack.ashx";
    private Track17RequestEntity mTrack17RequestEntity;
    private RequestParams requestParams;

    public Track17Request(String trackNumber, String aHash) {
        super(URL, RequestMethod.POST);
        String fullRequestUrl = String.format(URL, trackNumber);
        setRequestUrl(fullRequestUrl);

        requestParams = new RequestParams();

        // The data list holds one entry, so each request asks about exactly one track number.
        List<Track17RequestNum> requestNums = new ArrayList<Track17RequestNum>();
        requestNums.add(new Track17RequestNum(trackNumber));

        mTrack17RequestEntity = new Track17RequestEntity();
        mTrack17RequestEntity.setData(requestNums);
        mTrack17RequestEntity.setHash(aHash);
    }

    /**
     * The covariant return type gives callers the entity itself, not a RequestParams object.
     */
    @Override
    public Track17RequestEntity getRequestParams() {
        return mTrack17RequestEntity;
    }

    @Override
    public String toString() {
        // Prints the requestParams field, which stays empty after construction, so neither the
        // number nor the hash appears in the output.
        final StringBuilder sb = new StringBuilder("Track17Request{");
        sb.append("requestParams=").append(requestParams);
        sb.append('}');
        return sb.toString();
    }
}
