/*
 * Deletes one message from the mailbox on a background thread and, when that succeeds, removes its
 * row from the inbox list. doInBackground downloads a '#'-separated configuration that must have
 * exactly four entries and decodes each one through activity.utils. It then opens the IMAP inbox
 * over SSL in read-write mode, finds the message by its Message-ID, flags it deleted and closes
 * the folder. The deleted flag it sets is read by onPostExecute on the UI thread, which removes
 * index position from MainActivity's four parallel static lists.
 */
package norvino.tempemail;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.search.MessageIDTerm;

import okhttp3.Request;

final class DeleteMailTask extends AsyncTask<Void, Void, Void> {

    private final MainActivity activity;
    private final String messageId;
    /**
     * Row index in MainActivity's parallel lists; the lists are changed by this index, so it must
     * still name the same message when onPostExecute runs.
     */
    private final int position;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the second after the
     * first, so the value set in the background is visible there.
     */
    private boolean deleted;

    DeleteMailTask(MainActivity activityInstance, String mid, int pos) {
        activity = activityInstance;
        messageId = mid;
        position = pos;
    }

    @Override
    protected Void doInBackground(Void... params) {
        long startTime, endTime;
        startTime = System.nanoTime();
        //FETCH THE CONFS
        String[] configurations = new String[0];
        Request request = new Request.Builder().url("https://config.example/tempmail/configs").build();
        try {
            // The body is split on '#', so a reply "a#b#c#d" gives four parts: index 0 feeds the
            // SMTP host property and 1 to 3 feed store.connect. Any other count shows the
            // server-load text and returns with deleted still false, so onPostExecute keeps the
            // row.
            configurations = activity.httpClient.newCall(request).execute().body().string().split("#");
            if (configurations.length != 4) {//expects four entries
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.emptyInboxText.setText("Server Load Problems." + "\n" + "We will auto-deliver the received emails as soon as they arrive via notifications.");
                    }
                });
                return null;
            }
        } catch (IOException e) {
            // A network failure also returns early with deleted false.
            e.printStackTrace();
            return null;
        }
        //CONFIGURE THE CONNECTION
        Properties props = System.getProperties();
        // Every configuration entry is passed through decodeString before use.
        props.put("mail.smtp.host", activity.utils.decodeString(configurations[0]));
        props.setProperty("mail.store.protocol", "imaps");
        // Routes the IMAP connection through an SSL socket factory; fallback false stops JavaMail
        // from retrying on a plain socket when SSL fails.
        props.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.setProperty("mail.imap.socketFactory.fallback", "false");
        try {
            Session session = Session.getDefaultInstance(props, null);
            Store store = session.getStore("imaps");
            // Decoded entries 1, 2 and 3 are the host, user and password arguments of
            // Store.connect.
            store.connect(activity.utils.decodeString(configurations[1]),
                    activity.utils.decodeString(configurations[2]),
                    activity.utils.decodeString(configurations[3]));
            Folder inbox = store.getFolder("inbox");
            inbox.open(Folder.READ_WRITE);

            if (inbox.isOpen()) {
                // Ids are kept without angle brackets in the list, so they are added back to match
                // the raw header; a stored abc@x is searched as <abc@x>.
                Message messages[] = inbox.search(new MessageIDTerm("<" + messageId.trim() + ">"));
                if (messages.length > 0) {//none when it is already gone from the server
                    FetchProfile profile = new FetchProfile();
                    profile.add(FetchProfile.Item.ENVELOPE);
                    inbox.fetch(messages, profile);
                    // Only the first match is flagged, even if several messages share the id.
                    messages[0].setFlag(Flags.Flag.DELETED, true);
                }
                inbox.close(true);//true expunges the deleted message
                // Set whether or not a message matched, so a row whose message is already gone
                // from the server still leaves the list.
                deleted = true;
            } else {
                System.out.println("Folder isn't open");
            }
            store.close();
        } catch (AuthenticationFailedException authException) {
            MainActivity.logCustomEvent("AuthenticationFailedException", "exception", "true");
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
        // Nanoseconds divided by 1e9 give seconds, e.g. 2,500,000,000 ns prints 2.5.
        System.out.println("TIME: " + (endTime - startTime) / 1000000000.0 + " seconds.");
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (deleted) {
            // The list removal is posted to uiHandler and runs after this method returns, while
            // the text and toast below are set first.
            MainActivity.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // All four lists lose the same index, so senders, subjects, dates and
                    // messageIds stay aligned.
                    MainActivity.dates.remove(position);
                    MainActivity.subjects.remove(position);
                    MainActivity.senders.remove(position);
                    MainActivity.messageIds.remove(position);
                    activity.inboxAdapter.notifyDataSetChanged();
                }
            });
            activity.emptyInboxText.setText("No new messages, yet." + "\n" + "Start using the temporary email to receive emails.");
            activity.showToast("Message has been deleted");
        }
        // Runs whether or not the delete worked; true asks showAd for an interstitial at once
        // instead of counting toward the threshold.
        activity.showAd(true);
        super.onPostExecute(result);
    }

}
