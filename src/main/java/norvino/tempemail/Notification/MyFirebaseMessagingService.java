/*
 * Turns each incoming push message into a system notification that opens MainActivity when tapped.
 * The title and content text come from the message's notification part. The subtext comes from the
 * "text" entry of the message's string data map, which is built here if it is still null. Each
 * notification gets a random id and request code from EmailUtils.randomInt, so a new message
 * usually adds a notification beside earlier ones.
 */
package norvino.tempemail.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import norvino.tempemail.EmailUtils;
import norvino.tempemail.MainActivity;
import norvino.tempemail.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final EmailUtils idGenerator = new EmailUtils();
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        String subject = remoteMessage.getNotification().a;
        // Lazily build the data map from the bundle, skipping reserved keys
        if (remoteMessage.b == null) {
            remoteMessage.b = new ArrayMap<>();
            for (String key : remoteMessage.a.keySet()) {
                Object value = remoteMessage.a.get(key);
                // Only String values are copied, so entries of any other type never reach the map.
                if (value instanceof String) {
                    String str = (String) value;
                    if (!(key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from") || key.equals("message_type") || key.equals("collapse_key")))
                        remoteMessage.b.put(key, str);
                }
            }
        }
        // Null when the data has no "text" entry, which leaves the subtext empty.
        String message_text = remoteMessage.b.get("text");
        String message_body = remoteMessage.getNotification().b;
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed instead of
        // another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A request code of its own gives each notification its own one-shot intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, EmailUtils.randomInt(1, 99999),
                intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel is off, so tapping leaves the notification shown, but its one-shot intent
        // works only once.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.notification_icon)
                        .setContentTitle(subject)
                        .setContentText(message_body)
                        .setAutoCancel(false)
                        .setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder = notificationBuilder.setSubText(message_text);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A repeated random id replaces the notification already shown under that id.
        notificationManager.notify(EmailUtils.randomInt(1, 99999) /* ID of notification */, notificationBuilder.build());
    }
}
