/*
 * One tracking number in a 17track request body, written to JSON under the key "num".
 */
package com.qualarex.kazposttracker.trackservices.track17.entity.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Track17RequestNum {
    @JsonProperty ("num")
    private String number;

    public Track17RequestNum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
