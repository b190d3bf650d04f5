/*
 * Builds a KazpostApiResponse from the tracking reply's JSON text while it is constructed. The
 * "data" array holds one inner array per tracking event, each made of key/value objects, and the
 * date, place and status values are copied into an Event. The "info" array holds key/value objects
 * whose keys fill mailing type, recipient, address and destination. Malformed JSON makes Jackson
 * throw an IOException, which leaves the constructor.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.utils.DateTimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KazpostApiResponseAdapter extends KazpostApiResponse {
    /**
     * Tried first when reading an event date; the second pattern is the fallback.
     */
    private static final String DATE_TIME_PATTERN_1 = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_TIME_PATTERN_2 = "dd.MM.yyyy HH:mm:ss";

    /**
     * Keys are matched by exact text, so any change in the reply's wording leaves the matching
     * field unset.
     */
    private static final String FIELD_MAILING_TYPE = "Вид почтового отправления";
    private static final String FIELD_DATE = "Дата и время обработки отслеживания";
    private static final String FIELD_PLACE = "Отделение почтовой связи обработки отслеживания";
    private static final String FIELD_STATUS = "Статус обработки отслеживания";
    private static final String FIELD_RECIPIENT = "ФИО фактического получателя";
    private static final String FIELD_ADDRESS = "Адрес получателя";
    private static final String FIELD_DESTINATION = "Отделение почтовой связи доставки";

    public KazpostApiResponseAdapter(String responseString) throws IOException {
        super();
        parse(responseString);
    }

    /**
     * Метод парсинга строки
     *
     * @param json - строка
     * @throws IOException
     */
    private void parse(String json) throws IOException {
        // No body (no reply) gives a response with nothing set.
        if (json == null) {
            return;
        }
        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readValue(json, JsonNode.class);

        // path() returns a missing node of size 0 when "data" is absent, so the loop runs zero
        // times and the event list stays empty.
        JsonNode dataNode = node.path("data");
        List<Event> events = new ArrayList<>();

        for (int i = 0, size = dataNode.size(); i < size; i++) {
            JsonNode data_i = dataNode.path(i);

            // One Event is added for every inner array, even when none of its keys match, so its
            // fields can all stay null.
            Event event = new Event();

            for (int j = 0; j < data_i.size(); j++) {
                JsonNode node_ij = data_i.path(j);
                // Each key is compared with the three event constants; keys that match none are
                // skipped.
                String key = node_ij.path("key").textValue();

                if (key.equals(FIELD_DATE)) {
                    String dateStr = node_ij.path("value").textValue();
                    Date date = null;

                    // A day-first dotted value fails the first pattern and is read with the
                    // second; if neither gives a non-null date, the event date stays null.
                    if (DateTimeUtils.getSafeDate(dateStr, DATE_TIME_PATTERN_1) != null)
                        date = DateTimeUtils.getSafeDate(dateStr, DATE_TIME_PATTERN_1);
                    else if (DateTimeUtils.getSafeDate(dateStr, DATE_TIME_PATTERN_2) != null)
                        date = DateTimeUtils.getSafeDate(dateStr, DATE_TIME_PATTERN_2);

                    event.setDate(date);
                } else if (key.equals(FIELD_PLACE)) {
                    String place = node_ij.path("value").textValue();
                    event.setPlace(place);
                } else if (key.equals(FIELD_STATUS)) {
                    String status = node_ij.path("value").textValue();
                    event.setStatus(status);
                }
            }

            events.add(event);
        }

        // Like "data", a missing "info" gives size 0, and the detail fields keep their defaults.
        JsonNode infoNode = node.path("info");

        for (int i = 0, size = infoNode.size(); i < size; i++) {
            JsonNode info_i = infoNode.path(i);

            String key = info_i.path("key").textValue();
            // Separate checks, but one key can equal only one constant; a repeated key overwrites
            // the value set before it.
            if (key.equals(FIELD_MAILING_TYPE)) {
                String mailingType = info_i.path("value").textValue();
                setMailingType(mailingType);
            }
            if (key.equals(FIELD_RECIPIENT)) {
                String recipient = info_i.path("value").textValue();
                setRecipient(recipient);
            }
            if (key.equals(FIELD_ADDRESS)) {
                String address = info_i.path("value").textValue();
                setRecipientAddress(address);
            }
            if (key.equals(FIELD_DESTINATION)) {
                String destination = info_i.path("value").textValue();
                setDestination(destination);
            }

        }

        // Once the body has been read, a list is always stored, which may be empty.
        setEvents(events);
    }
}
