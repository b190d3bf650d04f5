/*
 * One entry of the reply's data list, pairing a number ("no") with its nested track. The adapter
 * reads only the first entry's track.
 */
package com.qualarex.kazposttracker.trackservices.track17.entity.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Track17Wrapper {
    @JsonProperty ("no")
    private String number;
    @JsonProperty ("track")
    private Track17Track track17Track;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Track17Track getTrack17Track() {
        return track17Track;
    }

    public void setTrack17Track(Track17Track track17Track) {
        this.track17Track = track17Track;
    }
}
