package com.qualarex.kazposttracker;

import com.qualarex.kazposttracker.database.DbConnector;

import java.lang.reflect.Field;

/**
 * DbConnector keeps its connection in statics, which outlive one Robolectric test (each test gets
 * a new app and data folder): drop it so that the next DAO opens this test's database.
 */
public class TestDatabase {

    public static void reset() throws Exception {
        for (String name : new String[]{"connector", "myBase"}) {
            Field field = DbConnector.class.getDeclaredField(name);
            // The fields are private, so reflection opens them. A renamed field fails here with
            // NoSuchFieldException.
            field.setAccessible(true);
            // A null target, since both fields are static.
            field.set(null, null);
        }
    }
}
