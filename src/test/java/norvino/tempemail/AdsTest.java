/*
 * Checks how the remote show_ads answer, the network state and user actions decide whether the ad
 * and the upgrade offer appear. Each test first resets the config answers and empties the mail
 * server through Host.start. It then drives a freshly launched MainActivity by tapping views and
 * letting background work settle.
 */
package norvino.tempemail;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;

import example.ConfigServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void theShowAdsAnswerSetsWhetherAdsShow() throws Exception {
        // Paired by index with allowed: an answer of false turns ads off, while true and an empty
        // answer both leave them on.
        String[] answers = {"norvino:true", "norvino:false", ""};
        boolean[] allowed = {true, false, true};
        for (int i = 0; i < answers.length; i++) {
            ConfigServer.values.put("show_ads", answers[i]);
            // The answer itself is the assertion message, so a failure names the case that broke.
            assertEquals(answers[i], allowed[i], Host.launch().adsAllowed);
        }
        ConfigServer.values.put("show_ads", "norvino:false");
        ConnectivityManager connectivity = (ConnectivityManager) Host.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app falls back to showing ads, even though the answer says
        // false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(true, Host.launch().adsAllowed);
    }

    @Test
    public void theFifthCountedActionShowsTheAdThenTheUpgradeOffer() throws Exception {
        MainActivity activity = Host.launch();
        View offer = activity.findViewById(R.id.upgrade_info);
        // The same offer view is checked after each tap. Three copy taps leave it hidden, and only
        // the fourth shows it.
        for (int i = 0; i < 3; i++) {
            Host.tap(activity, R.id.icon_copy);
            assertEquals(View.GONE, offer.getVisibility());
        }
        Host.tap(activity, R.id.icon_copy);
        assertEquals(View.VISIBLE, offer.getVisibility());
        Host.tap(activity, R.id.button_no_thanks);
        assertEquals(View.GONE, offer.getVisibility());
    }

    @Test
    public void closingAMessageShowsTheAdAtOnce() throws Exception {
        MainActivity activity = Host.launch();
        // Sends one mail to the address shown on screen, so the list has a row to open.
        Host.deliver(Host.text(activity.getWindow().getDecorView(), R.id.text_current_email), "ad", "a");
        Host.tap(activity, R.id.icon_refresh);
        shadowOf(activity.<android.widget.ListView>findViewById(R.id.listview)).performItemClick(0);
        Host.settle();
        // Refreshing while the message is open closes it, and the offer must already be visible
        // after that single step.
        Host.tap(activity, R.id.icon_refresh);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upgrade_info).getVisibility());
    }

    @Test
    public void buyNowOpensTheStorePageOrTheWebPage() throws Exception {
        MainActivity activity = Host.launch();
        Host.tap(activity, R.id.button_buy);
        assertEquals(View.GONE, activity.findViewById(R.id.upgrade_info).getVisibility());
        // With activity checks still off, the start of the store URI is recorded even though
        // nothing handles market links.
        assertEquals("market://details?id=norvino.tempemailpro", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(Host.context().getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(Host.context().getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "Browser"), web);
        // Registering a browser for https and turning activity checks on makes the market link
        // fail to resolve. The second tap must therefore fall back to the web page address.
        shadowOf(Host.context()).checkActivities(true);
        Host.tap(activity, R.id.button_buy);
        assertEquals("https://play.google.com/store/apps/details?id=norvino.tempemailpro", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
