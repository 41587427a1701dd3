/*
 * Reloads the inbox list for one address. onPreExecute posts a clear of MainActivity's four
 * parallel static lists. doInBackground fetches the four-entry configuration, connects to the IMAP
 * inbox and searches for messages whose To recipient matches the address. It then posts one row
 * per message, from the last search result to the first, onto the lists. serverProblem records a
 * configuration or login failure so that onPostExecute keeps the server-load text instead of
 * showing the default empty-inbox text.
 */
package norvino.tempemail;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.search.RecipientTerm;

import okhttp3.Request;

final class FetchInboxTask extends AsyncTask<Void, Void, Void> {

    private final MainActivity activity;
    private final String emailAddress;
    /**
     * Set only for a wrong configuration count or a login failure; a network IOException or any
     * other MessagingException leaves it false.
     */
    private boolean serverProblem;

    FetchInboxTask(MainActivity activityInstance, String inbox) {
        activity = activityInstance;
        emailAddress = inbox;
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute already runs on the UI thread, and posting the clear queues it ahead of the
        // row additions that doInBackground posts later.
        MainActivity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.senders.clear();
                MainActivity.subjects.clear();
                MainActivity.dates.clear();
                MainActivity.messageIds.clear();
                activity.inboxAdapter.notifyDataSetChanged();
                activity.emptyInboxText.setText("Looking for new messages..." + "\n" + "We provide realtime messages delivery, emails will appear as soon as you receive them");
            }
        });
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        long startTime, endTime;
        startTime = System.nanoTime();
        //FETCH THE CONFS
        String[] configurations = new String[0];
        Request request = new Request.Builder().url("https://config.example/tempmail/configs").build();
        try {
            // Split on '#' into the SMTP host and the three arguments of store.connect, each
            // decoded with utils.decodeString.
            configurations = activity.httpClient.newCall(request).execute().body().string().split("#");
            if (configurations.length != 4) {//expects four entries
                serverProblem = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.emptyInboxText.setText("Server Load Problems." + "\n" + "We will auto-deliver the received emails as soon as they arrive via notifications.");
                    }
                });
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        //CONFIGURE THE CONNECTION
        Properties props = System.getProperties();
        props.put("mail.smtp.host", activity.utils.decodeString(configurations[0]));
        props.setProperty("mail.store.protocol", "imaps");
        props.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.setProperty("mail.imap.socketFactory.fallback", "false");
        try {
            Session session = Session.getDefaultInstance(props, null);
            // Get a Store object
            Store store = session.getStore("imaps");
            store.connect(activity.utils.decodeString(configurations[1]), activity.utils.decodeString(configurations[2]), activity.utils.decodeString(configurations[3]));
            Folder inbox = store.getFolder("inbox");
            inbox.open(Folder.READ_WRITE);
            if (inbox.isOpen()) {
                // The address is trimmed and parsed; an unparsable one throws AddressException, a
                // MessagingException, which lands in the generic catch below.
                Message messages[] = inbox.search(new RecipientTerm(Message.RecipientType.TO, new InternetAddress(emailAddress.trim())));
                if (messages.length > 0) {
                    FetchProfile profile = new FetchProfile();
                    profile.add(FetchProfile.Item.ENVELOPE);
                    // Envelope fields of all hits are prefetched together before the loop reads
                    // the sender, subject and date of each message.
                    inbox.fetch(messages, profile);
                    // Runs from the last search result to the first, so results [m1, m2, m3]
                    // become rows m3, m2, m1.
                    for (int i = messages.length - 1; i >= 0; i--) {
                        Message msg = messages[i];
                        // getHeader returns every value of the header; only the first is used.
                        String[] id = msg.getHeader("Message-ID");
                        // Angle brackets are stripped, so <abc@x> is stored as abc@x;
                        // DeleteMailTask and FetchEmailTask add them back when they search.
                        final String messageId = id[0].replace("<", "").replace(">", "");
                        final String sender = msg.getFrom()[0].toString();
                        final String subject = msg.getSubject();
                        // timeAgo is given the Date's toString text, not the Date itself.
                        final String date = activity.utils.timeAgo(msg.getReceivedDate().toString());
                        // Each row is one runnable that adds to all four lists together, keeping
                        // their indexes aligned for the adapter and the click handlers.
                        MainActivity.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.senders.add(sender);
                                MainActivity.subjects.add(subject);
                                MainActivity.dates.add(date);
                                MainActivity.messageIds.add(messageId);
                                activity.inboxAdapter.notifyDataSetChanged();
                                activity.inboxCountText.setText("Inbox(" + MainActivity.senders.size() + ")");
                            }
                        });
                    }
                }
                inbox.close(true);//parameter is true for expunge the folder, false for skip expunging
            } else {
                System.out.println("Folder isn't open");
            }
            store.close();
        } catch (AuthenticationFailedException authException) {
            MainActivity.logCustomEvent("AuthenticationFailedException", "exception", "true");
            serverProblem = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.emptyInboxText.setText("Server Load Problems." + "\n" + "We will auto-deliver the received emails as soon as they arrive via notifications.");
                }
            });
        } catch (MessagingException e) {
            e.printStackTrace();
        }

        endTime = System.nanoTime();
        System.out.println("TIME: " + (endTime - startTime) / 1000000000.0 + " seconds.");
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Without a server problem the default text returns, which includes the case of a network
        // IOException.
        if (!serverProblem) {
            activity.emptyInboxText.setText("No new messages, yet." + "\n" + "Start using the temporary email to receive emails.");
        }
        // Stops the refresh spin that fetchInbox started.
        activity.refreshIcon.clearAnimation();
        activity.inboxAdapter.notifyDataSetChanged();
        activity.inboxCountText.setText("Inbox(" + MainActivity.senders.size() + ")");
        // false lets showAd's counter decide whether an ad appears.
        activity.showAd(false);
        super.onPostExecute(result);
    }
}
