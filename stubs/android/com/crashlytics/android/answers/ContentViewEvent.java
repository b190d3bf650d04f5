// Stand-in for Crashlytics Answers' ContentViewEvent: holds the content name for Answers to log.
package com.crashlytics.android.answers;

public class ContentViewEvent {

    private String mContentName;

    /**
     * Keeps the name exactly as given, unlike the real event, which checks the value and shortens
     * long ones.
     */
    public ContentViewEvent putContentName(String contentName) {
        mContentName = contentName;
        return this;
    }

    @Override
    public String toString() {
        return "ContentViewEvent{contentName=" + mContentName + "}";
    }
}
