/*
 * Turns a JSON reply from the tracking service into the base response's events or error. The
 * constructor builds a lenient mapper and then parses with it. A null body leaves the response
 * empty, and a non-empty error field is stored and stops parsing. Otherwise each activity inside
 * each date group becomes one Event with a timestamp, a place and a status title.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi2v;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.trackservices.AbstractResponse;
import com.qualarex.kazposttracker.trackservices.kazpostapi2v.entity.KazpostDateGroup2v;
import com.qualarex.kazposttracker.trackservices.kazpostapi2v.entity.KazpostEvent2v;
import com.qualarex.kazposttracker.trackservices.kazpostapi2v.entity.KazpostResult2v;
import com.qualarex.kazposttracker.trackservices.kazpostapi2v.entity.StatusEnum;
import com.qualarex.kazposttracker.trackservices.kazpostapi2v.serialization.DateDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KazpostApiResponseAdapter2v extends AbstractResponse {

    private ObjectMapper mapper;

    public KazpostApiResponseAdapter2v(String response) throws IOException {
        super();
        // The mapper must exist before parse runs, because parse reads it straight away.
        mapper = getMapper();
        parse(response);
    }

    private void parse(String json) throws IOException {

        //если пустой ответ - вернуть пустой Response
        if (json == null) {
            return;
        }

        KazpostResult2v kazpostResult = mapper.readValue(json, KazpostResult2v.class);

        //если в ответе сервер вернул ошибку - добавить ее в Response
        if (!TextUtils.isEmpty(kazpostResult.getError())) {

            setError(kazpostResult.getError());
            return;
        }

        //разбираем ответ если ошибок нет
        List<Event> events = new ArrayList<>();

        // A missing events field returns before setEvents is called, whereas an empty array still
        // stores an empty list.
        if (kazpostResult.getEvents() == null) {
            return;
        }

        //обработка dateGroups
        for (KazpostDateGroup2v dateGroup : kazpostResult.getEvents()) {

            //для каждого события в dateGroup
            for (KazpostEvent2v activity : dateGroup.getActivity()) {

                Event event = new Event();

                // Time is read as hours:minutes, so "14:05" gives hours 14 and minutes 5. The
                // group's date supplies the day, and its seconds and milliseconds carry over
                // unchanged.
                String[] time = activity.getTime().split(":");
                Integer hours = Integer.valueOf(time[0]);
                Integer minutes = Integer.valueOf(time[1]);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateGroup.getDate());
                calendar.set(Calendar.HOUR_OF_DAY, hours);
                calendar.set(Calendar.MINUTE, minutes);

                event.setDate(calendar.getTime());

                String place = createPlace(activity);
                event.setPlace(place);

                // Only the first status counts. A null or empty list, or a first entry that
                // StatusEnum.contains rejects, falls back to UNKNOWN_DEFAULT. Unrecognized names
                // arrive here as null because of the mapper setting.
                List<StatusEnum> statuses = activity.getStatus();

                //if contains in Enum
                if (statuses != null
                        && statuses.size() > 0
                        && StatusEnum.contains(statuses.get(0))) {

                    event.setStatus(statuses.get(0).getTitle());
                } else {

                    event.setStatus(StatusEnum.UNKNOWN_DEFAULT.getTitle());
                }

                events.add(event);
            }
        }

        setEvents(events);
    }

    private static ObjectMapper getMapper() {
        ObjectMapper mapper = new ObjectMapper();

        // Unknown JSON fields are skipped, and unrecognized enum strings become null instead of
        // failing the whole parse.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);

        //включаем игнорирование null полей (не добавлять их в Json)
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        //устанавливаем видимость полей
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        // Only fields are detected, at any visibility, and getters and setters are ignored, so
        // entities bind by field name.
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

        //регистрируем кастомный десериалайзер для даты
        SimpleModule module = new SimpleModule();
        module.addDeserializer(Date.class, new DateDeserializer(Date.class));
        mapper.registerModule(module);

        return mapper;
    }

    /**
     * Joins city and name with " - ", so city "Astana" and name "Depot" give "Astana - Depot". A
     * null part prints as "null".
     */
    private String createPlace(KazpostEvent2v event) {

        if (event == null) {
            return "";
        }

        return event.getCity() + " - " + event.getName();
    }
}
