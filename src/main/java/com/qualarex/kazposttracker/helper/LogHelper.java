/*
 * Writes debug log lines under one shared tag, optionally formatting the message with
 * String.format first.
 */
package com.qualarex.kazposttracker.helper;

import android.util.Log;

public class LogHelper {

    public static final String LOG_TAG = "KAZPOST_TRACKER";

    public static void d(String msg) {
        Log.d(LOG_TAG, msg);
    }

    public static void d(String msg, Object[] args) {
        String resString = String.format(msg, args);
        Log.d(LOG_TAG, resString);
    }
}
