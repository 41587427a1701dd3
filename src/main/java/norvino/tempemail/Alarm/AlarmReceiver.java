/*
 * Posts a reminder about the saved temporary address and makes it recur. scheduleAlarm registers a
 * daily inexact wake-up broadcast aimed back at this receiver, and it enables BootReceiver, which
 * calls scheduleAlarm again after a reboot. Each broadcast then reaches onReceive, which reads the
 * profile file and posts a notification only when the file holds an alias and a domain.
 */
package norvino.tempemail.Alarm;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import norvino.tempemail.EmailUtils;
import norvino.tempemail.MainActivity;
import norvino.tempemail.R;

public class AlarmReceiver extends BroadcastReceiver {
    public AlarmManager alarmManager;
    public PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The profile is stored as name#alias#@domain, so "Ann#kale7#@veggiemail.test" splits into
        // three parts. A missing file reads as "", which splits into one part and stops at the
        // length check.
        String[] row = new EmailUtils().readFile("profile_db", context).split("#");
        if (row.length < 3) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.notification_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Your temporary address " + row[1] + row[2] + " is waiting for new mail.")
                .setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 0 makes each reminder replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    public void scheduleAlarm(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
        // The first reminder comes one day after scheduling and then about daily. Inexact alarms
        // may be shifted by the system so it can batch them.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarmIntent);
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
