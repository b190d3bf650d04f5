/*
 * A tracking event that is both a stored row and a Parcelable. equals and hashCode use only place,
 * date and status. An event fetched from a service can therefore match its stored copy even when
 * id, trackId or the new mark differ. The parcel holds id, place, date as epoch millis, status,
 * trackId and the new mark, and the private constructor reads them back in that same order.
 */
package com.qualarex.kazposttracker.entity.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualarex.kazposttracker.entity.AbstractDbModel;

import java.util.Date;

/**
 * One tracking event of a track.
 */
public class Event extends AbstractDbModel implements Parcelable {

    private String place;
    private Date date;
    private String status;
    private Long trackId;
    /**
     * The "new" mark, which MainActivity clears when the track is expanded. It is not part of
     * equals, so changing it does not affect matching.
     */
    private boolean isNew;

    public Event() {
    }

    public Event(String place, Date date, String status) {
        this.place = place;
        this.date = date;
        this.status = status;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Place, date and status only: a fetched event has no id yet, and it must still match the
     * stored one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        if (place != null ? !place.equals(event.place) : event.place != null) return false;
        if (date != null ? !date.equals(event.date) : event.date != null) return false;
        return !(status != null ? !status.equals(event.status) : event.status != null);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal events always get equal hashes.
        // Null fields count as 0.
        int result = place != null ? place.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        return result;
    }

    /*********** Parcelable methods ****************/

    private Event(Parcel in) {
        // readValue and writeValue are used for id, date and trackId because each can be null, and
        // the parcel keeps that null.
        setId((Long) in.readValue(Long.class.getClassLoader()));
        place = in.readString();
        // The date travels as a Long of epoch millis, and null for no date is turned back into a
        // null Date.
        Long time = (Long) in.readValue(Long.class.getClassLoader());
        date = time != null ? new Date(time) : null;
        status = in.readString();
        trackId = (Long) in.readValue(Long.class.getClassLoader());
        // The flag is stored as an int: 1 means new, and any other value reads as false.
        isNew = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the private constructor. Changing one
        // without the other shifts every field that follows.
        dest.writeValue(getId());
        dest.writeString(place);
        dest.writeValue(date != null ? date.getTime() : null);
        dest.writeString(status);
        dest.writeValue(trackId);
        dest.writeInt(isNew ? 1 : 0);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
