package com.qualarex.kazposttracker.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.TestDatabase;
import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launchShowsSavedTracksAsRows() {
        long now = System.currentTimeMillis() / 1000 * 1000;
        Track dress = new Track("Платье", "RR123456789KZ");
        dress.setEvents(Arrays.asList(
                new Event("Алматы", new Date(now - 20 * DAY), "Прием"),
                new Event("Астана", new Date(now - 2 * DAY), "Прибытие")));
        new TrackDao(app).save(dress);
        new TrackDao(app).save(new Track("Сумка", "RR555555555KZ"));

        RecyclerView list = launch();

        assertEquals(2, list.getChildCount());
        View dressRow = list.getChildAt(0);
        assertEquals("Платье", text(dressRow, R.id.trackName));
        assertEquals("RR123456789KZ", text(dressRow, R.id.trackNumber));
        assertEquals("Прибытие", text(dressRow, R.id.currentStatus));
        assertEquals("18", text(dressRow, R.id.myImageViewText));
        assertEquals(MessageFormat.format(app.getString(R.string.event_counter_template), 2,
                app.getString(R.string.event_counter_string_3)), text(dressRow, R.id.eventCounter));

        View bagRow = list.getChildAt(1);
        assertEquals("Сумка", text(bagRow, R.id.trackName));
        assertEquals(app.getString(R.string.no_statuses), text(bagRow, R.id.currentStatus));
        assertEquals(View.INVISIBLE, bagRow.findViewById(R.id.dayCounter).getVisibility());
        assertEquals(View.GONE, bagRow.findViewById(R.id.eventCounter).getVisibility());
    }

    @Test
    public void launchWithoutTracksShowsNoRows() {
        assertEquals(0, launch().getChildCount());
    }

    private RecyclerView launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
