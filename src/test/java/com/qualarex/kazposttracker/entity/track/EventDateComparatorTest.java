/*
 * Sorts three events given out of order with EventDateComparator and expects the undated one
 * first, followed by the others in ascending date order.
 */
package com.qualarex.kazposttracker.entity.track;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class EventDateComparatorTest {

    @Test
    public void eventsWithoutADateSortBeforeTheDatedOnes() {
        Event later = new Event("Алматы", new Date(2000), "Вручено");
        Event undated = new Event("Алматы", null, "Прибытие");
        Event earlier = new Event("Шэньчжэнь", new Date(1000), "Прием");
        // A modifiable copy that Collections.sort reorders in place.
        List<Event> events = new ArrayList<>(Arrays.asList(later, undated, earlier));

        Collections.sort(events, new EventDateComparator());

        // The null date comes first, then 1000 ms before 2000 ms.
        assertEquals(Arrays.asList(undated, earlier, later), events);
    }
}
