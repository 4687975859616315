// Stand-in for androidx.core.app.NotificationCompat: Builder and BigTextStyle handed to android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationCompat {
    private NotificationCompat() {
    }

    public abstract static class Style {
        abstract Notification.Style toFrameworkStyle();
    }

    public static class BigTextStyle extends Style {
        private final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public BigTextStyle() {
        }

        public BigTextStyle bigText(CharSequence text) {
            style.bigText(text);
            return this;
        }

        @Override
        Notification.Style toFrameworkStyle() {
            return style;
        }
    }

    public static class Builder {
        private final Notification.Builder builder;

        /**
         * Every call goes straight to Notification.Builder, so this stub needs API 26 for this
         * constructor and API 31 for setSilent and setForegroundServiceBehavior; the library
         * builder also runs on older versions and applies such settings only where the platform
         * supports them.
         */
        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setContentInfo(CharSequence info) {
            builder.setContentInfo(info);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder setShowWhen(boolean show) {
            builder.setShowWhen(show);
            return this;
        }

        /** Same values as Notification.PRIORITY_* (-2 MIN .. 2 MAX). */
        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Same values as Notification.FOREGROUND_SERVICE_* (1 = IMMEDIATE). */
        public Builder setForegroundServiceBehavior(int behavior) {
            builder.setForegroundServiceBehavior(behavior);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setSilent(boolean silent) {
            builder.setSilent(silent);
            return this;
        }

        public Builder setStyle(Style style) {
            builder.setStyle(style == null ? null : style.toFrameworkStyle());
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
