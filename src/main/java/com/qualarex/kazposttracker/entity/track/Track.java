/*
 * Holds one tracked item: its name, track number and event list, plus delivery details and status
 * flags. A Track is created empty, from a name and number, as a copy of another Track, or from a
 * Parcel through CREATOR. writeToParcel and the private Parcel constructor must keep the same
 * field order. Equality and hashing use only the name and the stored track number, so changing
 * either one changes how a track behaves in sets and maps.
 */
package com.qualarex.kazposttracker.entity.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualarex.kazposttracker.entity.AbstractDbModel;
import com.qualarex.kazposttracker.utils.DateTimeUtils;

import java.util.Date;
import java.util.List;

/**
 * Отслеживаемое елемнент
 */
public class Track extends AbstractDbModel implements Parcelable {

    public static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";

    public static final int TRACK_NUMBER_LENGTH = 13;

    private String name;
    private String trackNumber;

    private List<Event> events;

    private boolean isDelivered;
    private Date lastUpdate;
    private String mailingType;
    private String destination;
    private String recipient;
    private String recipientAddress;
    private int idForService;
    private boolean newEvents;
    private boolean isArchived;
    private boolean isRefreshing;
    private String error;

    public Track() {
    }

    /**
     * Copies fields one by one; the events list is shared with the source, not duplicated. The
     * track number comes through getTrackNumber, so the copy stores it upper-cased, e.g. "ab123"
     * becomes "AB123".
     */
    public Track(Track anotherTrack) {
        setId(anotherTrack.getId());

        this.name = anotherTrack.getName();
        this.trackNumber = anotherTrack.getTrackNumber();
        this.events = anotherTrack.getEvents();
        this.isDelivered = anotherTrack.isDelivered();
        this.lastUpdate = anotherTrack.getLastUpdate();
        this.mailingType = anotherTrack.getMailingType();
        this.destination = anotherTrack.getDestination();
        this.recipient = anotherTrack.getRecipient();
        this.recipientAddress = anotherTrack.getRecipientAddress();
        this.isRefreshing = anotherTrack.isRefreshing();
        this.newEvents = anotherTrack.isNewEvents();
        this.idForService = anotherTrack.getIdForService();
        this.isArchived = anotherTrack.isArchived();
    }

    public Track(String name, String trackNumber) {
        this.name = name;
        this.trackNumber = trackNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Upper-cases only on read; the field keeps whatever setTrackNumber stored, and equals,
     * hashCode and writeToParcel all use that stored value.
     */
    public String getTrackNumber() {
        return trackNumber != null ? trackNumber.toUpperCase() : null;
    }

    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    public void setDelivered(boolean delivered) {
        isDelivered = delivered;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getMailingType() {
        return mailingType;
    }

    public void setMailingType(String mailingType) {
        this.mailingType = mailingType;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public int getIdForService() {
        return idForService;
    }

    public void setIdForService(int idForService) {
        this.idForService = idForService;
    }

    public boolean isNewEvents() {
        return newEvents;
    }

    public void setNewEvents(boolean newEvents) {
        this.newEvents = newEvents;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Two tracks are equal when both the name and the stored track number match, with null
     * matching only null. Id, events and flags are ignored, so tracks stored as "ab1" and "AB1"
     * with the same name are not equal even though getTrackNumber returns the same for both.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Track track = (Track) o;

        if (name != null ? !name.equals(track.name) : track.name != null) return false;
        return !(trackNumber != null ? !trackNumber.equals(track.trackNumber) : track.trackNumber != null);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, so equal tracks hash alike; a null field
        // counts as 0, e.g. both null gives 31*0+0 = 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (trackNumber != null ? trackNumber.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        // Shows only the id, the name and the stored, not upper-cased, track number.
        final StringBuilder sb = new StringBuilder("Track17Track{");
        sb.append("id='").append(getId()).append('\'');
        sb.append("name='").append(name).append('\'');
        sb.append(", trackNumber='").append(trackNumber).append('\'');
        sb.append('}');

        return sb.toString();
    }

    /*********** Parcelable methods ****************/

    private Track(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; each boolean arrives as a
        // string and is true only when it equals "1".
        setId(in.readLong());

        name = in.readString();
        trackNumber = in.readString();
        // Events are read with the Event class loader, so the list entries can be rebuilt as Event
        // objects.
        events = in.readArrayList(Event.class.getClassLoader());
        isDelivered = in.readString().equals("1");
        // The date travels as a string made by DateTimeUtils.stringFromDate and is parsed back
        // with dateFromString.
        lastUpdate = DateTimeUtils.dateFromString(in.readString());
        mailingType = in.readString();
        destination = in.readString();
        recipient = in.readString();
        recipientAddress = in.readString();
        idForService = in.readInt();
        isArchived = in.readString().equals("1");
        newEvents = in.readString().equals("1");
        isRefreshing = in.readString().equals("1");
        error = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor, or
        // every later field is read from the wrong slot.
        dest.writeLong(getId());

        dest.writeString(name);
        dest.writeString(trackNumber);
        dest.writeList(events);
        // Flags are written as "1" or "0" strings, matching the equals("1") checks on read.
        dest.writeString(isDelivered ? "1" : "0");
        dest.writeString(DateTimeUtils.stringFromDate(lastUpdate));
        dest.writeString(mailingType);
        dest.writeString(destination);
        dest.writeString(recipient);
        dest.writeString(recipientAddress);
        dest.writeInt(idForService);
        dest.writeString(isArchived ? "1" : "0");
        dest.writeString(newEvents ? "1" : "0");
        dest.writeString(isRefreshing ? "1" : "0");
        dest.writeString(error);
    }

    /**
     * Rebuilds a track from a Parcel through the private constructor; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
