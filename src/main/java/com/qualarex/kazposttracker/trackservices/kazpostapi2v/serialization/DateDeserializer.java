/*
 * A Jackson deserializer that turns the text of a v2 date group into a Date. It passes the current
 * token's text to DateTimeUtils.dateFromString with DATE_PATTERN. The class given to the
 * constructor goes to StdDeserializer as the type it handles.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi2v.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.qualarex.kazposttracker.utils.DateTimeUtils;

import java.io.IOException;
import java.util.Date;

/**
 * Reads the day of a Kazpost date group, "yyyy-MM-dd".
 */
public class DateDeserializer extends StdDeserializer<Date> {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public DateDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        return DateTimeUtils.dateFromString(parser.getText(), DATE_PATTERN);
    }
}
