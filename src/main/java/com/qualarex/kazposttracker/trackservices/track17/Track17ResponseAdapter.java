/*
 * Turns the JSON text of a 17track reply into the app's events for a track. The constructor parses
 * at once, so a built object already holds its events, and a Jackson failure surfaces as the
 * IOException. Only the first entry of the reply's data is read: its sender events come first in
 * the list, then its receiver events. In every parsed reply, the hash is handed to
 * GlobalTrackingService for the track.
 */
package com.qualarex.kazposttracker.trackservices.track17;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.service.GlobalTrackingService;
import com.qualarex.kazposttracker.trackservices.track17.entity.response.Track17Event;
import com.qualarex.kazposttracker.trackservices.track17.entity.response.Track17Result;
import com.qualarex.kazposttracker.trackservices.track17.entity.response.Track17Track;
import com.qualarex.kazposttracker.trackservices.track17.entity.response.Track17Wrapper;
import com.qualarex.kazposttracker.trackservices.track17.serialization.DateDeserializer;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Track17ResponseAdapter extends Track17Response {

    public Track17ResponseAdapter(String jsonString, Track track) throws IOException {
        parse(jsonString, track);
    }

    public void parse(String jsonString, Track track) throws IOException {
        // A null body sets neither events nor hash.
        if (jsonString != null) {
            ObjectMapper mapper = getMapper();
            Track17Result track17Result = mapper.readValue(jsonString, Track17Result.class);

            List<Event> eventList = new ArrayList<Event>();

            // An empty data list or an entry without a track leaves the list empty, and that empty
            // list is still set as the events.
            if (track17Result.getData().size() > 0) {
                Track17Wrapper track17Wrapper = track17Result.getData().get(0);
                Track17Track track17Track = track17Wrapper.getTrack17Track();
                if (track17Track != null) {
                    eventList.addAll(convertEvents(track17Track.getSenderEventsList(), track));
                    eventList.addAll(convertEvents(track17Track.getReceiverEventsList(), track));
                }
            }

            // Runs even when no events were found, so a reply carrying only a hash still passes it
            // on.
            GlobalTrackingService.putHash(track, track17Result.getHash());
            setEvents(eventList);
        }
    }

    private List<Event> convertEvents(List<Track17Event> track17EventList, Track track) {
        List<Event> eventList = new ArrayList<Event>();
        if (track17EventList != null) {
            for (Track17Event jsonEvent : track17EventList) {
                Event event = new Event();
                event.setDate(jsonEvent.getDate());
                // Joins place and office with a comma: place "Almaty" and office "Post 5" give
                // "Almaty, Post 5"; a null part prints as "null".
                String place = MessageFormat.format("{0}, {1}", jsonEvent.getPlace(), jsonEvent.getOffice());
                event.setPlace(place);
                event.setStatus(jsonEvent.getStatus());
                // Tags each event with the local track id so it links back to that track.
                event.setTrackId(track.getId());
                eventList.add(event);
            }
        }
        return eventList;
    }

    private static ObjectMapper getMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        SimpleModule module = new SimpleModule();
        module.addDeserializer(Date.class, new DateDeserializer(Date.class));
        mapper.registerModule(module);
        return mapper;
    }
}
