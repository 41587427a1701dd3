/*
 * Prints a readable snapshot of the inbox screen after real IMAPS delivery. It asserts nothing, so
 * its output is meant to be read rather than checked.
 */
package norvino.tempemail;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


// The start (README): runs the app as Android does, delivers two mails to the address it shows, taps refresh and
// prints what the screen shows. Left out of the test run; `mvn test -Dtest=AppStart` runs it.
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Host.start must come first, so the config answers and the mail server exist before the
        // activity asks for them.
        Host.start();
        MainActivity activity = Host.launch();
        String address = Host.text(activity.getWindow().getDecorView(), R.id.text_current_email);
        Host.deliver(address, "Welcome to your inbox", "Hello, this address works.");
        Host.deliver(address, "Your code is 4711", "<b>4711</b>");
        Host.tap(activity, R.id.icon_refresh);
        View screen = activity.getWindow().getDecorView();
        System.out.println("Name:    " + Host.text(screen, R.id.text_fullname));
        System.out.println("Address: " + address);
        System.out.println(Host.text(screen, R.id.text_inbox));
        for (int i = 0; i < activity.inboxAdapter.getCount(); i++) {
            // A null convertView and parent make the adapter inflate a fresh row for each message,
            // which is then read field by field.
            View row = activity.inboxAdapter.getView(i, null, null);
            System.out.println("  " + Host.text(row, R.id.row_sender) + " | " + Host.text(row, R.id.row_subject) + " | " + Host.text(row, R.id.row_time));
        }
    }
}
