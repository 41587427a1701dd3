/*
 * Opens one message for reading. onPreExecute switches to the read-mail tab and starts a spinning
 * loading icon. doInBackground fetches the same four-entry configuration as the other tasks,
 * connects to the IMAP inbox, finds the message by Message-ID and posts its sender, subject, date
 * and body to the views through MainActivity.uiHandler. Plain string content is shown as it is,
 * and multipart content is reduced by lastText to its last text part. onPostExecute resets the
 * empty-inbox text, refreshes the list and lets showAd count one more use.
 */
package norvino.tempemail;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.search.MessageIDTerm;

import okhttp3.Request;

final class FetchEmailTask extends AsyncTask<Void, Void, Void> {

    private final MainActivity activity;
    private final String subject;
    /**
     * Id without angle brackets, as kept in MainActivity.messageIds.
     */
    private final String messageId;

    FetchEmailTask(MainActivity activityInstance, String subjectText, String mid) {
        activity = activityInstance;
        subject = subjectText;
        messageId = mid;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The subject from the list row shows at once; a posted update replaces it with the
        // subject read from the server.
        activity.emailSubjectView.setText(subject);
        activity.readMailTab.setVisibility(View.VISIBLE);
        activity.emailWebView.setVisibility(View.GONE);
        // The loading icon gets the refresh glyph and a spin; only the runnables that load the
        // body stop the spin and hide the icon.
        activity.loadingIcon.setText(activity.getString(R.string.icon_refresh));
        activity.loadingIcon.setVisibility(View.VISIBLE);
        Animation rotationAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_around_center_point);
        activity.loadingIcon.startAnimation(rotationAnimation);
        activity.findViewById(R.id.header_holder).setVisibility(View.GONE);
        // The close glyph marks an open message; refresh_onClick and onKeyDown test for it to go
        // back to the list.
        activity.refreshIcon.setText(activity.getString(R.string.icon_close));
    }

    @Override
    protected Void doInBackground(Void... params) {
        long startTime, endTime;
        startTime = System.nanoTime();
        //FETCH THE CONFS
        String[] configurations = new String[0];
        Request request = new Request.Builder().url("https://config.example/tempmail/configs").build();
        try {
            // Same four-entry '#'-separated configuration as in DeleteMailTask; a wrong count or a
            // network failure ends the task here.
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
            e.printStackTrace();
            return null;
        }

        //CONFIGURE THE CONNECTION
        Properties props = System.getProperties();
        // Each configuration entry is decoded with utils.decodeString; entries 1 to 3 become the
        // host, user and password of store.connect.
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
                // Angle brackets are added back around the stored id so it matches the raw
                // Message-ID header.
                Message messages[] = inbox.search(new MessageIDTerm("<" + messageId.trim() + ">"));
                // Every match is shown in turn, so when several messages share the id each later
                // one overwrites the header views and the WebView.
                for (int i = 0; i < messages.length; i++) {
                    try {
                        final Address[] from = messages[i].getFrom();
                        // Copied into a final local so the anonymous runnable can capture the loop
                        // index.
                        final int index = i;
                        // Views may only be touched on the UI thread, so each update is posted.
                        // The runnable still calls getSubject and getReceivedDate on that thread,
                        // which is why it has its own MessagingException catch.
                        MainActivity.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    activity.loadingIcon.setText(activity.getString(R.string.icon_check));
                                    activity.emailFromView.setText(from[0].toString());
                                    activity.emailSubjectView.setText(messages[index].getSubject());
                                    activity.emailTimeView.setText(messages[index].getReceivedDate().toString());
                                } catch (MessagingException messagingException) {
                                    messagingException.printStackTrace();
                                }
                            }
                        });

                        // getContent gives a String for text content and a Multipart for multipart
                        // messages; the else branch casts on that basis.
                        Object msgPart = messages[i].getContent();
                        if (msgPart instanceof String) {
                            final String body = msgPart.toString();
                            MainActivity.uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.emailWebView.setVisibility(View.VISIBLE);
                                    // The body is always loaded as HTML in UTF-8, even when the
                                    // message text is plain.
                                    activity.emailWebView.loadData(body, "text/html; charset=utf-8", null);
                                    // An initial scale of 0 with overview mode and a wide viewport
                                    // makes wide HTML fit the screen width, and zoom lets the
                                    // reader enlarge it.
                                    activity.emailWebView.setInitialScale(0);
                                    activity.emailWebView.getSettings().setLoadWithOverviewMode(true);
                                    activity.emailWebView.getSettings().setUseWideViewPort(true);
                                    activity.emailWebView.getSettings().setBuiltInZoomControls(true);
                                    activity.emailWebView.getSettings().setSupportZoom(true);
                                    // Only these body-loading runnables stop the animation and
                                    // hide the icon.
                                    activity.loadingIcon.clearAnimation();
                                    activity.loadingIcon.setVisibility(View.GONE);
                                }
                            });
                            MainActivity.logCustomEvent("Read Email", "emailRead", "TRUE");
                        } else {//MULTIPART CONTENT, SHOW THE LAST TEXT PART
                            // getContent is called a second time; this branch is reached only when
                            // the first result was not a String.
                            Multipart multipart = (Multipart) messages[i].getContent();
                            if (multipart.getCount() > 0) {
                                // For parts [text/plain, text/html, attachment], the scan from the
                                // end passes over the attachment when its content is not a String
                                // and returns the HTML text.
                                final String text = lastText(multipart);
                                // When no part yields a string, the literal EMPTY MESSAGE is
                                // shown.
                                final String body = text != null ? text : "EMPTY MESSAGE";
                                MainActivity.uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.emailWebView.setVisibility(View.VISIBLE);
                                        activity.emailWebView.loadData(body, "text/html; charset=utf-8", null);
                                        activity.emailWebView.setInitialScale(0);
                                        activity.emailWebView.getSettings().setLoadWithOverviewMode(true);
                                        activity.emailWebView.getSettings().setUseWideViewPort(true);
                                        activity.emailWebView.getSettings().setBuiltInZoomControls(true);
                                        activity.emailWebView.getSettings().setSupportZoom(true);
                                        activity.loadingIcon.clearAnimation();
                                        activity.loadingIcon.setVisibility(View.GONE);
                                    }
                                });
                                MainActivity.logCustomEvent("Read Email", "emailRead", "TRUE");
                            } else {
                                // A multipart with zero parts also shows EMPTY MESSAGE.
                                final String body = "EMPTY MESSAGE";
                                MainActivity.uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.emailWebView.setVisibility(View.VISIBLE);
                                        activity.emailWebView.loadData(body, "text/html; charset=utf-8", null);
                                        activity.emailWebView.setInitialScale(0);
                                        activity.emailWebView.getSettings().setLoadWithOverviewMode(true);
                                        activity.emailWebView.getSettings().setUseWideViewPort(true);
                                        activity.emailWebView.getSettings().setBuiltInZoomControls(true);
                                        activity.emailWebView.getSettings().setSupportZoom(true);
                                        activity.loadingIcon.clearAnimation();
                                        activity.loadingIcon.setVisibility(View.GONE);
                                    }
                                });
                                MainActivity.logCustomEvent("Read Email", "emailRead", "TRUE");
                            }
                        }
                    } catch (MessagingException | IOException e) {
                        e.printStackTrace();
                    }
                }
                inbox.close(true);//parameter is true for expunge the folder, false for skip expunging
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
        // Prints the elapsed time in seconds, e.g. 1,200,000,000 ns as 1.2.
        System.out.println("TIME: " + (endTime - startTime) / 1000000000.0 + " seconds.");

        return null;
    }

    // The last part that is text, looking past attachments and inside nested multiparts; null when there is none
    private static String lastText(Multipart multipart) throws MessagingException, IOException {
        // Parts are read from last to first, so the first string found is the last text in the
        // message; nested multiparts are searched depth-first in the same order.
        for (int i = multipart.getCount() - 1; i >= 0; i--) {
            Object content = multipart.getBodyPart(i).getContent();
            // A part whose content is neither a Multipart nor a String, such as an attachment's
            // stream, counts as null and the scan goes on.
            String text = content instanceof Multipart ? lastText((Multipart) content) : content instanceof String ? (String) content : null;
            if (text != null) {
                return text;
            }
        }
        // Reached for an empty multipart or when no part at any depth holds a string.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Restores the default empty-inbox text, which the configuration and login failure paths
        // replace with the server-load text.
        activity.emptyInboxText.setText("No new messages, yet." + "\n" + "Start using the temporary email to receive emails.");
        activity.inboxAdapter.notifyDataSetChanged();
        // false makes the ad wait for showAd's counter rather than appear at once.
        activity.showAd(false);

        super.onPostExecute(result);
    }
}
