/*
 * Harness shared by every Robolectric test in the package. start fills in the config answers and
 * brings up one GreenMail IMAPS server per JVM. launch builds the activity and grants its
 * permission, and deliver, tap and settle then drive it. Every driving helper ends in settle, so
 * assertions see finished background and main-thread work. httpClient is the state that launch and
 * settle share.
 */
package norvino.tempemail;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import example.ConfigServer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.robolectric.Shadows.shadowOf;

// The host's part: starts the config stand-in and GreenMail on this machine (one IMAPS account whose INBOX holds mail
// for every address), starts MainActivity as Android does, and lets the background work and the main looper run.
final class Host {
    /**
     * Four '#'-separated parts. The last two match the login and password given to setUser, so
     * appending text to them, as the tests do, makes the login fail.
     */
    static final String CONFIGS = "smtp.example.test#127.0.0.1#inbox#secret";
    private static GreenMail greenMail;
    private static GreenMailUser account;
    private static OkHttpClient httpClient;

    static synchronized void start() throws Exception {
        ConfigServer.values.put("configs", CONFIGS);
        ConfigServer.values.put("mx_domains", "fruitmail.test,veggiemail.test");
        ConfigServer.values.put("show_ads", "norvino:true");
        // The static server outlives each test, so it is started only once. The config values, by
        // contrast, are rewritten on every call, which undoes any changes a test made.
        if (greenMail == null) {
            ConfigServer.start();
            // Port 0 with dynamicPort lets the system pick a free port, which is then handed to
            // JavaMail through mail.imaps.port.
            ServerSetup imaps = new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS);
            greenMail = new GreenMail(imaps.dynamicPort());
            greenMail.start();
            account = greenMail.setUser("inbox@example.test", "inbox", "secret");
            System.setProperty("mail.imaps.port", String.valueOf(greenMail.getImaps().getPort()));
            // Trusting every host lets the app accept the local server's own certificate.
            System.setProperty("mail.imaps.ssl.trust", "*");
        }
        // Every call empties the mailboxes, so each test starts with no mail.
        greenMail.purgeEmailFromAllMailboxes();
    }

    // Delivers a mail to the address; a body that is a MimeMultipart makes a multipart message.
    static void deliver(String to, String subject, Object body) throws Exception {
        MimeMessage message = new MimeMessage((Session) null);
        message.setFrom(new InternetAddress("sender@example.test"));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
        message.setSubject(subject);
        message.setSentDate(new Date());
        if (body instanceof MimeMultipart) {
            message.setContent((MimeMultipart) body);
        } else {
            message.setText((String) body);
        }
        // saveChanges fills in the headers derived from the content before the message is handed
        // over.
        message.saveChanges();
        // Delivery goes straight into the single account's INBOX regardless of the To header, so
        // the app itself must pick out the mail addressed to it.
        account.deliver(message);
    }

    // Creates, starts and resumes MainActivity, then answers its permission request as granted.
    static MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Remembered so settle can also wait for the activity's HTTP calls to finish.
        httpClient = activity.httpClient;
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.INTERNET}, new int[]{PERMISSION_GRANTED});
        settle();
        return activity;
    }

    // Runs the main looper until the background work is done and nothing more is posted.
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        // Idle must be seen on three checks in a row, 20 ms apart, because finished work can post
        // more work. For example, idle, idle, busy resets the count to 0. After 30 seconds it
        // gives up without failing.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()
                    && (httpClient == null || httpClient.dispatcher().runningCallsCount() == 0);
            quiet = idle ? quiet + 1 : 0;
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // Taps the view, as the layout wires it, and lets what it starts run.
    static void tap(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }
}
