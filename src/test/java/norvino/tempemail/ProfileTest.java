/*
 * Tests the profile screen, where a name and an alias are joined to one of the config's domains.
 * The profile is saved to the profile file as name#alias#@domain and used as the inbox address.
 * Each test launches a fresh activity after Host.start and edits fields or taps icons. It then
 * reads back the screen, toasts, clipboard or saved file.
 */
package norvino.tempemail;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private void launch() throws Exception {
        activity = Host.launch();
        screen = activity.getWindow().getDecorView();
    }

    private void saveProfile(String name, String alias) throws Exception {
        // The settings icon turns the refresh icon into a check, which is asserted next. The
        // following tap on refresh therefore saves instead of fetching.
        Host.tap(activity, R.id.icon_settings);
        assertEquals(activity.getString(R.string.icon_check), Host.text(screen, R.id.icon_refresh));
        ((EditText) activity.findViewById(R.id.edit_fullname)).setText(name);
        ((EditText) activity.findViewById(R.id.edit_inbox)).setText(alias);
        Host.tap(activity, R.id.icon_refresh);
    }

    private String savedProfile() {
        // Reads through the activity's own EmailUtils, so "" means nothing has been saved yet.
        return activity.utils.readFile("profile_db", activity);
    }

    @Test
    public void laterStartShowsTheSavedProfileAndFetchesItsInbox() throws Exception {
        // The mail arrives before launch, so the first fetch at start must already count it.
        Host.deliver("kale7@veggiemail.test", "saved", "s");
        // A profile written before launch is what a later start reads back.
        new EmailUtils().writeFile("profile_db", "Ann#kale7#@veggiemail.test", Host.context());
        launch();
        assertEquals("Ann", Host.text(screen, R.id.text_fullname));
        assertEquals("kale7@veggiemail.test", Host.text(screen, R.id.text_current_email));
        assertEquals("Inbox(1)", Host.text(screen, R.id.text_inbox));
    }

    @Test
    public void editingTheProfileSavesItShowsTheAddressAndFetchesItsInbox() throws Exception {
        launch();
        Host.deliver("plum3@fruitmail.test", "for plum", "p");
        saveProfile("Bob", "plum3");
        // The saved record joins the name, the alias and the domain with its leading @, separated
        // by #.
        assertEquals("Bob#plum3#@fruitmail.test", savedProfile());
        assertEquals("plum3@fruitmail.test", Host.text(screen, R.id.text_current_email));
        assertEquals("for plum", MainActivity.subjects.get(0));
        // Saving also hides the header area.
        assertEquals(View.GONE, activity.findViewById(R.id.header_holder).getVisibility());
    }

    @Test
    public void anEmptyAliasIsRefusedTheReservedOneReplacedAndAnEmptyNameBecomesDefault() throws Exception {
        launch();
        String saved = savedProfile();
        // An alias of only whitespace counts as empty and is refused with a toast, leaving the
        // file unchanged.
        saveProfile("Bob", " ");
        assertEquals("Please type an e-mail alias", ShadowToast.getTextOfLatestToast());
        assertEquals(saved, savedProfile());
        // A reserved alias is refused too. The edit field then receives a random alias of letters
        // or hyphens followed by digits.
        saveProfile("Bob", "devalias");
        assertEquals("You are not authorized to use this alias!", ShadowToast.getTextOfLatestToast());
        assertEquals(saved, savedProfile());
        String replaced = Host.text(screen, R.id.edit_inbox);
        assertTrue(replaced, replaced.matches("[a-z-]+\\d+"));
        // An empty name is saved as Default, while the alias is kept.
        saveProfile("", "fig9");
        assertEquals("Default#fig9#@fruitmail.test", savedProfile());
    }

    @Test
    public void theRandomIconMakesANewAlias() throws Exception {
        launch();
        String alias = Host.text(screen, R.id.edit_inbox);
        Host.tap(activity, R.id.icon_random);
        String random = Host.text(screen, R.id.edit_inbox);
        assertNotEquals(alias, random);
        assertTrue(random, random.matches("[a-z-]+\\d+"));
        // The address preview follows the new alias at once.
        assertEquals(random + "@fruitmail.test", Host.text(screen, R.id.text_mail));
    }

    @Test
    public void theChangeIconCyclesThroughTheDomains() throws Exception {
        launch();
        String alias = Host.text(screen, R.id.edit_inbox);
        // Each tap moves to the next domain of mx_domains and wraps around after the last one.
        for (String domain : new String[]{"@fruitmail.test", "@veggiemail.test", "@fruitmail.test"}) {
            Host.tap(activity, R.id.icon_change);
            assertEquals(domain, Host.text(screen, R.id.text_domain));
            assertEquals(alias + domain, Host.text(screen, R.id.text_mail));
        }
    }

    @Test
    public void theCopyIconPutsTheAddressOnTheClipboard() throws Exception {
        launch();
        String address = Host.text(screen, R.id.text_mail);
        Host.tap(activity, R.id.icon_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds exactly the previewed address, and the toast repeats it.
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Email Copied - " + address, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCollapseIconAndTheHeaderAreaToggleTheMessageHeader() throws Exception {
        launch();
        View header = activity.findViewById(R.id.email_header);
        // The collapse icon and the mail bar must both toggle the same header, flipping the icon
        // glyph between down and up.
        for (int id : new int[]{R.id.icon_collapse, R.id.mail_bar}) {
            Host.tap(activity, id);
            assertEquals(View.GONE, header.getVisibility());
            assertEquals(activity.getString(R.string.icon_down), Host.text(screen, R.id.icon_collapse));
            Host.tap(activity, id);
            assertEquals(View.VISIBLE, header.getVisibility());
            assertEquals(activity.getString(R.string.icon_up), Host.text(screen, R.id.icon_collapse));
        }
    }

    @Test
    public void theMenuTogglesTheHeaderAndBackTwiceOnTheBareListCloses() throws Exception {
        launch();
        View header = activity.findViewById(R.id.header_holder);
        Host.tap(activity, R.id.icon_more);
        assertEquals(View.GONE, header.getVisibility());
        Host.tap(activity, R.id.icon_more);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The first back press hides the header area, which the second menu tap had shown again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.settle();
        assertEquals(View.GONE, header.getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.settle();
        // The next back press only warns and keeps the activity open. A third back press finishes
        // it.
        assertEquals("Return once more to close the app", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
