/*
 * Decides when to ask the user to rate the app, using a launch counter and a do-not-show flag kept
 * in private shared preferences. Callers raise the counter with incrementLauncher and ask
 * appLaunched whether to prompt. A positive answer resets the counter, and setDoNotShowAgain stops
 * prompting for good. rateApp opens the store page for this package.
 */
package com.qualarex.kazposttracker.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    public final static String APP_RATER_PREF = "apprater";
    public final static String LAUNCH_COUNT_PROPERTY = "launch_count";
    public final static String DONT_SHOW_AGAIN_PROPERTY = "dont_show_again";
    private final static int LAUNCHES_UNTIL_PROMPT = 10;

    /**
     * Static, so every constructor call replaces it and all instances read and write the same
     * preferences.
     */
    private static SharedPreferences prefs;
    private Context mContext;

    public AppRater(Context context) {
        mContext = context;
        prefs = context.getSharedPreferences(APP_RATER_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Only reads the counter and never increments it; with the threshold of 10, a count of 10
     * returns true and resets to 0, so the next prompt needs ten more increments.
     */
    public boolean appLaunched() {
        boolean res = false;

        if (!isDoNotShowAgain()) {
            int launchCount = getLaunchCount();
            if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
                res = true;
                clearLaunchCount();
            }
        }
        return res;
    }

    private void clearLaunchCount() {
        setLaunchCount(0);
    }

    private boolean isDoNotShowAgain() {
        return prefs.getBoolean(DONT_SHOW_AGAIN_PROPERTY, false);
    }

    public void incrementLauncher() {
        setLaunchCount(getLaunchCount() + 1);
    }

    private int getLaunchCount() {
        return prefs.getInt(LAUNCH_COUNT_PROPERTY, 0);
    }

    private void setLaunchCount(int launchcount) {
        prefs.edit().putInt(LAUNCH_COUNT_PROPERTY, launchcount).commit();
    }

    public void rateApp() {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + mContext.getPackageName())));
    }

    public void setDoNotShowAgain() {
        prefs.edit().putBoolean(DONT_SHOW_AGAIN_PROPERTY, true).commit();
    }

}
