package com.qualarex.kazposttracker.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtil {

    /**
     * One mapper for the app; fields a service adds are skipped.
     */
    private static final ObjectMapper MAPPER =
            new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * One shared instance: configure it only where it is built, since every caller sees the
     * change.
     */
    public static ObjectMapper getMapper() {
        return MAPPER;
    }
}
