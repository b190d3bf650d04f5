/*
 * Validates user input for a track: a number passes when non-null and non-empty, and any name
 * passes.
 */
package com.qualarex.kazposttracker.validator;

public class TrackValidator {

    private static final String REGNUM_PATTERN =
            "([A-Za-z]{2}\\d{9}[A-Za-z]{2})";

    public static boolean isTrackNumberValid(String number) {
        return number != null && !number.isEmpty();
    }

    public static boolean isTrackNameValid(String name) {
        return true;
    }

}
