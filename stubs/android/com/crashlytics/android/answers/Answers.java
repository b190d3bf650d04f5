// Stand-in for Crashlytics Answers (an analytics service): sends nothing, only logs each
// event with android.util.Log under the tag "Answers".
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";

    private static final Answers sInstance = new Answers();

    public static Answers getInstance() {
        // Always this one instance, with no setup; the real Answers comes from Fabric and needs
        // Fabric started first.
        return sInstance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i(TAG, "logContentView: " + event);
    }
}
