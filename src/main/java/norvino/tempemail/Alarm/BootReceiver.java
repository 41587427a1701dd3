/*
 * Re-creates the daily reminder alarm once the device finishes booting, because scheduled alarms
 * do not survive a reboot; it ignores any other action.
 */
package norvino.tempemail.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new AlarmReceiver().scheduleAlarm(context);
        }
    }
}
