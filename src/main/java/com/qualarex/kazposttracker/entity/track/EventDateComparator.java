package com.qualarex.kazposttracker.entity.track;

import java.util.Comparator;

/**
 * Сравнение двух событий по дате
 */
public class EventDateComparator implements Comparator<Event> {

    @Override
    public int compare(Event lhs, Event rhs) {

        int result;

        // Any null makes lhs "less", even when both sides are null; the order is not symmetric, so
        // sorts with nulls can give unstable results.
        if (lhs == null || rhs == null || lhs.getDate() == null || rhs.getDate() == null) {
            result = -1;
        } else {
            result = lhs.getDate().compareTo(rhs.getDate());
        }

        return result;
    }
}
