package com.qualarex.kazposttracker.entity.track;

import java.util.Comparator;

/**
 * Сравнение двух событий по дате
 */
public class EventDateComparator implements Comparator<Event> {

    @Override
    public int compare(Event lhs, Event rhs) {

        int result;

        // An event or date that is null sorts before a dated event; two such sides are equal.
        if (lhs == null || rhs == null || lhs.getDate() == null || rhs.getDate() == null) {
            result = Boolean.compare(lhs != null && lhs.getDate() != null, rhs != null && rhs.getDate() != null);
        } else {
            result = lhs.getDate().compareTo(rhs.getDate());
        }

        return result;
    }
}
