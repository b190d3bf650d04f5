package com.qualarex.kazposttracker.trackservices.kazpostapi2v.entity;

import java.util.List;

/**
 * One event of a day: time as "HH:mm", the city and office, and its status codes.
 */
public class KazpostEvent2v {
    /**
     * Time is kept as text with no day. The day comes from the enclosing KazpostDateGroup2v.
     */
    private String time;
    private String city;
    private String name;
    /**
     * A list, so one event can carry several status codes.
     */
    private List<StatusEnum> status;

    public String getTime() {
        return time;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public List<StatusEnum> getStatus() {
        return status;
    }
}
