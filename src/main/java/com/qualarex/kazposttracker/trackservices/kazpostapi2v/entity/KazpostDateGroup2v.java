/*
 * One day of the Kazpost v2 events answer: the day's date and that day's events. There are no
 * setters.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi2v.entity;

import java.util.Date;
import java.util.List;

/**
 * The events of one day.
 */
public class KazpostDateGroup2v {
    private Date date;
    private List<KazpostEvent2v> activity;

    public Date getDate() {
        return date;
    }

    public List<KazpostEvent2v> getActivity() {
        return activity;
    }
}
