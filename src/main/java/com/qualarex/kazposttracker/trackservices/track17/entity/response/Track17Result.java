package com.qualarex.kazposttracker.trackservices.track17.entity.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A 17track answer: one entry per number, and the hash to send with the next request.
 */
public class Track17Result {
    @JsonProperty ("dat")
    private List<Track17Wrapper> data;
    /**
     * Kept to send in the next Track17RequestEntity; null if the answer has no hash.
     */
    @JsonProperty ("hash")
    private String hash;

    public List<Track17Wrapper> getData() {
        return data;
    }

    public String getHash() {
        return hash;
    }
}
