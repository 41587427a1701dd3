// Stand-in for the support library's notification builder aa.d (under shrunk names): hands on to the
// platform's Notification.Builder, on a default channel. Field d is the content intent.
package android.support.v4.a;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class aa {
    public static class d {
        private static final String CHANNEL = "default";
        private final Context context;
        private final Notification.Builder builder;
        public PendingIntent d;

        public d(Context context) {
            this.context = context;
            builder = new Notification.Builder(context, CHANNEL);
        }

        public d a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public d c(CharSequence subText) {
            builder.setSubText(subText);
            return this;
        }

        public d a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public d a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Notification a() {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            return builder.setContentIntent(d).build();
        }
    }
}
