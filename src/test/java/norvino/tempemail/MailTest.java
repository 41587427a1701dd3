/*
 * End-to-end tests of fetching, reading and deleting mail through GreenMail. setUp launches the
 * app and records the address it shows. Each test delivers mail to that address and taps refresh.
 * It then reads the results from the screen and from MainActivity's static sender, subject and
 * date lists.
 */
package norvino.tempemail;

import android.view.View;
import android.widget.ListView;

import example.ConfigServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import javax.activation.DataHandler;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MailTest {
    private MainActivity activity;
    private String address;

    @Before
    public void setUp() throws Exception {
        Host.start();
        activity = Host.launch();
        address = text(R.id.text_current_email);
    }

    private String text(int id) {
        return Host.text(activity.getWindow().getDecorView(), id);
    }

    private void refresh() throws Exception {
        Host.tap(activity, R.id.icon_refresh);
    }

    private void tapRow(int position, boolean longPress) throws Exception {
        ListView list = activity.findViewById(R.id.listview);
        if (longPress) {
            // Calls the long-click listener directly with a throwaway view and the position as id,
            // and requires it to report the click as consumed.
            assertTrue("consumed", list.getOnItemLongClickListener().onItemLongClick(list, new View(activity), position, position));
        } else {
            shadowOf(list).performItemClick(position);
        }
        Host.settle();
    }

    private String shownBody() {
        // The HTML most recently loaded into the message WebView, which is how the body is
        // checked.
        return shadowOf(activity.emailWebView).getLastLoadData().data;
    }

    @Test
    public void refreshListsTheMailForTheAddressNewestFirst() throws Exception {
        Host.deliver(address, "first", "one");
        // This mail lands in the same server INBOX, so the count of 2 proves the app keeps only
        // the mail addressed to it.
        Host.deliver("someone.else@fruitmail.test", "not mine", "x");
        Host.deliver(address, "second", "two");
        refresh();
        assertEquals("Inbox(2)", text(R.id.text_inbox));
        // The later delivery is listed first.
        assertEquals("second", MainActivity.subjects.get(0));
        assertEquals("first", MainActivity.subjects.get(1));
        assertEquals("sender@example.test", MainActivity.senders.get(0));
        // Dates pass through timeAgo, so a parsed date reads as a relative phrase ending in ago.
        // The value itself serves as the failure message.
        assertTrue(MainActivity.dates.get(0), MainActivity.dates.get(0).endsWith("ago"));
    }

    @Test
    public void aConfigWithoutFourPartsOrARefusedLoginShowsServerLoadProblems() throws Exception {
        // First a config with three parts instead of four, then one whose password no longer
        // matches the account. Both must end in the same error text.
        for (String configs : new String[]{"smtp#imap#user", Host.CONFIGS + "-wrong"}) {
            ConfigServer.values.put("configs", configs);
            refresh();
            assertTrue(text(R.id.inbox_empty_text), text(R.id.inbox_empty_text).startsWith("Server Load Problems."));
        }
    }

    @Test
    public void readingAMessageShowsItsHeaderAndBody() throws Exception {
        Host.deliver(address, "hello", "<p>plain body</p>");
        refresh();
        tapRow(0, false);
        assertEquals("hello", text(R.id.text_email_subject));
        assertEquals("sender@example.test", text(R.id.text_email_from));
        // The body is shown exactly as sent, with its HTML tags.
        assertEquals("<p>plain body</p>", shownBody());
        assertFalse(text(R.id.text_email_time).isEmpty());
        refresh();
        // Refreshing closes the open message view.
        assertEquals(View.GONE, activity.findViewById(R.id.tab_readmail).getVisibility());
    }

    @Test
    public void multipartShowsItsLastTextPartPastAttachmentsAndInsideNestedParts() throws Exception {
        MimeMultipart multipart = new MimeMultipart("alternative");
        MimeBodyPart text = new MimeBodyPart();
        text.setText("text part");
        MimeBodyPart html = new MimeBodyPart();
        html.setContent("<b>html part</b>", "text/html");
        multipart.addBodyPart(text);
        multipart.addBodyPart(html);
        // Delivered before it is nested below, so this message is the plain alternative of text
        // then HTML.
        Host.deliver(address, "multi", multipart);
        MimeBodyPart nested = new MimeBodyPart();
        nested.setContent(multipart);
        MimeBodyPart attachment = new MimeBodyPart();
        attachment.setDataHandler(new DataHandler(new ByteArrayDataSource(new byte[]{1, 2, 3}, "application/octet-stream")));
        attachment.setFileName("data.bin");
        // A mixed message whose first part wraps the alternative and whose second part is a binary
        // attachment.
        Host.deliver(address, "with attachment", new MimeMultipart(nested, attachment));
        refresh();
        // Row 0 is the newer attachment message and row 1 is the plain alternative. Both must show
        // the last text part, the HTML.
        for (int row = 0; row < 2; row++) {
            tapRow(row, false);
            assertEquals("<b>html part</b>", shownBody());
        }
    }

    @Test
    public void deleteRemovesTheMessageFromServerAndList() throws Exception {
        Host.deliver(address, "keep", "k");
        Host.deliver(address, "drop", "d");
        refresh();
        tapRow(0, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.email_options).getVisibility());
        Host.tap(activity, R.id.button_yes);
        // The list shrinks locally at once, before any refresh.
        assertEquals("Message has been deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivity.subjects.size());
        refresh();
        // The refresh shows that the server no longer holds the dropped message.
        assertEquals("[keep]", MainActivity.subjects.toString());
    }

    @Test
    public void aFailedDeleteKeepsTheMessageAndOneAlreadyGoneLeavesTheList() throws Exception {
        Host.deliver(address, "keep", "k");
        refresh();
        // A wrong password makes the delete fail, so the toast differs and the message stays
        // listed.
        ConfigServer.values.put("configs", Host.CONFIGS + "-wrong");
        tapRow(0, true);
        Host.tap(activity, R.id.button_yes);
        assertNotEquals("Message has been deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("[keep]", MainActivity.subjects.toString());
        Host.start(); // the right configs again, and the server emptied
        tapRow(0, true);
        Host.tap(activity, R.id.button_yes);
        // The server no longer has the message, yet the delete still reports success and removes
        // the row.
        assertEquals("Message has been deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.subjects.size());
    }

    @Test
    public void noHidesTheQuestionAndDeletesNothing() throws Exception {
        Host.deliver(address, "keep", "k");
        refresh();
        tapRow(0, true);
        activity.findViewById(R.id.button_no).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.email_options).getVisibility());
        // The later refresh confirms the message is still on the server.
        refresh();
        assertEquals("[keep]", MainActivity.subjects.toString());
    }
}
