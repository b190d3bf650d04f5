/*
 * Reports a sharing action to Crashlytics Answers as a content-view event whose content name is
 * the Sharing constant.
 */
package com.qualarex.kazposttracker.utils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

public class AnalyticsUtils {

    public static final String SHARING_CONTENT_NAME = "Sharing";

    public static void sendSharingEvent() {
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(SHARING_CONTENT_NAME));
    }

}
