/*
 * A 17track event read from the service's one-letter JSON keys into date, place, office and
 * status. The class has getters only, so values can reach it only through JSON mapping.
 */
package com.qualarex.kazposttracker.trackservices.track17.entity.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * One 17track event under the short JSON keys the service uses.
 */
public class Track17Event {
    @JsonProperty ("a")
    private Date date;
    @JsonProperty ("c")
    private String place;
    @JsonProperty ("d")
    private String office;
    @JsonProperty ("z")
    private String status;

    public Date getDate() {
        return date;
    }

    public String getPlace() {
        return place;
    }

    public String getOffice() {
        return office;
    }

    public String getStatus() {
        return status;
    }
}
