/*
 * Robolectric check of a first launch. After Host.start() and Host.launch(), it reads the address
 * shown on screen and asserts four things: the address fits the random local-part pattern at
 * fruitmail.test, it is stored in profile_db, ads are allowed, and an inbox fetch for it was
 * logged. It also asserts that an alarm is pending.
 */
package norvino.tempemail;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartShowsSavesAndFetchesARandomAddressAtTheFirstDomain() throws Exception {
        Host.start();
        MainActivity activity = Host.launch();
        View screen = activity.getWindow().getDecorView();
        String address = Host.text(screen, R.id.text_current_email);
        assertTrue(address, address.matches("[a-z-]+\\d+@fruitmail\\.test"));
        assertEquals("Default#" + address.replace("@", "#@"), activity.utils.readFile("profile_db", activity));
        assertTrue(activity.adsAllowed);
        boolean fetched = false;
        // The analytics stubs log each event under the Answers tag as TYPE event NAME
        // {attributes}. One exact match among all logged items is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            fetched |= item.msg.equals("CUSTOM event Fetch Inbox {inbox=" + address + "}");
        }
        assertTrue(fetched);
        // Only checks that some alarm is scheduled, not its time or intent.
        assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
