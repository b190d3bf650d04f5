package com.qualarex.kazposttracker.trackservices.track17.entity.request;

import java.util.List;

/**
 * The JSON body of a 17track request: the numbers and the hash the service handed out.
 */
public class Track17RequestEntity {
    /**
     * Each element is written as {"num": ...}.
     */
    private List<Track17RequestNum> data;
    /**
     * Filled from the hash of the previous Track17Result.
     */
    private String hash;

    public List<Track17RequestNum> getData() {
        return data;
    }

    public void setData(List<Track17RequestNum> data) {
        this.data = data;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
