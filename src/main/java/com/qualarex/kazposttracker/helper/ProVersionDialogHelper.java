/*
 * Counts app launches in private shared preferences and decides when to prompt for the pro
 * version. Callers raise the count with incrementLauncher and ask appLaunched whether to prompt;
 * each time the count reaches three, appLaunched yields true and resets the count. Once
 * setDoNotShowAgain stores its flag, appLaunched returns false for good. install opens the pro
 * package's market details page.
 */
package com.qualarex.kazposttracker.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class ProVersionDialogHelper {
    /**
     * Static, so each new instance replaces it with the same preferences file.
     */
    private static SharedPreferences prefs;
    public static final String PRO_VERSION_PREFS = "pro_version_prefs";
    public static final String LAUNCH_COUNT_PROPERTY = "launch_count";
    public static final String DONT_SHOW_AGAIN_PROPERTY = "dont_show_again";
    private static final int LAUNCHES_UNTIL_PROMPT = 3;
    private Context mContext;

    public ProVersionDialogHelper(Context context) {
        this.mContext = context;
        prefs = mContext.getSharedPreferences(PRO_VERSION_PREFS, Context.MODE_PRIVATE);
    }

    public boolean appLaunched() {

        if (isDoNotShowAgain())
            return false;

        // E.g. after three increments the count is 3, so this returns true, and the next prompt
        // needs three more increments.
        if (getLaunchCount() >= LAUNCHES_UNTIL_PROMPT) {
            clearLaunchCount();
            return true;
        }

        return false;
    }

    private void clearLaunchCount() {
        setLaunchCount(0);
    }

    private boolean isDoNotShowAgain() {
        return prefs.getBoolean(DONT_SHOW_AGAIN_PROPERTY, false);
    }

    public void incrementLauncher() {
        int currentCount = getLaunchCount();
        currentCount++;
        setLaunchCount(currentCount);
    }

    private int getLaunchCount() {
        return prefs.getInt(LAUNCH_COUNT_PROPERTY, 0);
    }

    private void setLaunchCount(int count) {
        prefs.edit()
                .putInt(LAUNCH_COUNT_PROPERTY, count)
                .commit();
    }

    public void install() {
        mContext.startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.qualarex.kazposttrackerpro")));
    }

    public void setDoNotShowAgain() {
        prefs.edit()
                .putBoolean(DONT_SHOW_AGAIN_PROPERTY, true)
                .commit();
    }
}
