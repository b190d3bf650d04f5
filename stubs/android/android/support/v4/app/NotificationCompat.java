// Stand-in for the Android support library's NotificationCompat: Builder and InboxStyle
// hand on to the framework android.app.Notification.Builder and Notification.InboxStyle.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {

        private final Notification.Builder mBuilder;

        // The app targets SDK 23, so the builder is made without a notification channel.
        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        // The framework style is read when build() runs, so lines added later still show.
        public Builder setStyle(Style style) {
            mBuilder.setStyle(style != null ? style.getFrameworkStyle() : null);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }

    public abstract static class Style {

        abstract Notification.Style getFrameworkStyle();
    }

    public static class InboxStyle extends Style {

        private final Notification.InboxStyle mInboxStyle = new Notification.InboxStyle();

        public InboxStyle addLine(CharSequence line) {
            mInboxStyle.addLine(line);
            return this;
        }

        public InboxStyle setSummaryText(CharSequence text) {
            mInboxStyle.setSummaryText(text);
            return this;
        }

        @Override
        Notification.Style getFrameworkStyle() {
            return mInboxStyle;
        }
    }
}
