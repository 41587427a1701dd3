/*
 * Checks the three ways the app notifies: a Firebase push becomes a notification, a token refresh
 * keeps an existing token, and the daily alarm reminds of the saved address after a boot
 * reschedules it. The tests call the services and receivers directly. They then inspect what
 * Robolectric's notification, alarm and package managers recorded.
 */
package norvino.tempemail;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import norvino.tempemail.Alarm.AlarmReceiver;
import norvino.tempemail.Alarm.BootReceiver;
import norvino.tempemail.Notification.FirebaseInstanceIDService;
import norvino.tempemail.Notification.MyFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Context context = Host.context();

    private List<Notification> notifications() {
        // Every notification posted so far, read from Robolectric's shadow of the notification
        // manager.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void assertOpensMainActivity(Notification notification) {
        // The intent saved inside the PendingIntent names the activity that the notification
        // opens.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aPushBecomesANotificationWithOrWithoutDataText() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle push = new Bundle();
        push.putString("gcm.notification.title", "New mail");
        push.putString("gcm.notification.body", "You have mail");
        // The first message gets its own copy of the bundle, so the text extra added next reaches
        // only the second push.
        service.onMessageReceived(new RemoteMessage(new Bundle(push)));
        push.putString("text", "from Ann");
        service.onMessageReceived(new RemoteMessage(push));
        List<Notification> shown = notifications();
        // Two notifications are expected, not one replacing the other.
        assertEquals(2, shown.size());
        int withText = 0;
        for (Notification notification : shown) {
            assertEquals("New mail", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("You have mail", notification.extras.getString(Notification.EXTRA_TEXT));
            assertOpensMainActivity(notification);
            notification.contentIntent.send(); // each one opens the app, whichever was tapped first
            // Counts sub-texts: exactly one notification, the one from the second push, may carry
            // the data text.
            withText += "from Ann".equals(notification.extras.getString(Notification.EXTRA_SUB_TEXT)) ? 1 : 0;
        }
        assertEquals(1, withText);
    }

    @Test
    public void tokenRefreshAsksForATokenOnlyWhenNoneIsStored() {
        FirebaseInstanceIDService service = Robolectric.setupService(FirebaseInstanceIDService.class);
        // Before any refresh, nothing is held.
        assertNull(FirebaseInstanceId.getInstance().b());
        service.onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().b().a;
        service.onTokenRefresh();
        // The second refresh must keep the value read after the first, and the last message logged
        // under the tag must equal it.
        assertEquals(token, FirebaseInstanceId.getInstance().b().a);
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("TOKEN: ");
        assertEquals(token, logged.get(logged.size() - 1).msg);
    }

    @Test
    public void theAlarmRemindsOfTheSavedAddressAndBootSchedulesItAgain() {
        // Written in the name#alias#@domain form that the alarm reads back.
        new EmailUtils().writeFile("profile_db", "Ann#kale7#@veggiemail.test", context);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ComponentName boot = new ComponentName(context, BootReceiver.class);
        // Only ACTION_BOOT_COMPLETED reschedules, so the intent carries that action.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // Scheduling also enables the boot receiver, so the alarm comes back after a later reboot.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(boot));

        // Called directly instead of waiting for the alarm. The reminder text joins the alias and
        // domain parts.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        Notification reminder = notifications().get(0);
        assertEquals("Your temporary address kale7@veggiemail.test is waiting for new mail.",
                reminder.extras.getString(Notification.EXTRA_TEXT));
        assertOpensMainActivity(reminder);
    }
}
