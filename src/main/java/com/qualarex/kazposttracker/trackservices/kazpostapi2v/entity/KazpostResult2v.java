package com.qualarex.kazposttracker.trackservices.kazpostapi2v.entity;

import java.util.List;

/**
 * The events answer of the Kazpost API v2; field names are the JSON keys.
 */
public class KazpostResult2v {
    /**
     * Either field stays null when the JSON leaves it out.
     */
    private String error;
    private List<KazpostDateGroup2v> events;

    public String getError() {
        return error;
    }

    public List<KazpostDateGroup2v> getEvents() {
        return events;
    }
}
