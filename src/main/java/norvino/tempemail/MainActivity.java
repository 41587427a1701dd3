/*
 * Main screen of a temporary-address mail client. It holds the profile (name, alias and domain),
 * an inbox list backed by four static parallel lists, a read-mail tab and a settings tab, and it
 * starts the background tasks that talk to the mail server. onCreate binds the views and requests
 * permissions. onRequestPermissionsResult then decides whether ads may show, sets up the
 * interstitial, and either restores the saved profile from profile_db and fetches its inbox, or
 * loads the domain list and builds a random default address. The refresh icon's glyph acts as a
 * mode flag that refresh_onClick and onKeyDown read.
 */
package norvino.tempemail;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.d;
import com.a.a.a.e;
import com.a.a.a.k;
import com.a.a.a.w;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import norvino.tempemail.Alarm.AlarmReceiver;
import norvino.tempemail.Alarm.BootReceiver;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Pool for random aliases: a word plus utils.randomInt(1, 100), lower-cased, so banana with 42
     * gives banana42.
     */
    private final String[] randomWords = {"apple", "apricot", "avocado", "banana", "bellpepper", "bilberry", "blackberry", "blackcurrant", "bloodorange", "blueberry", "boysenberry", "breadfruit", "canarymelon", "cantaloupe", "cherimoya", "cherry", "chilipepper", "clementine", "cloudberry", "coconut", "cranberry", "cucumber", "currant", "damson", "date", "dragonfruit", "durian", "eggplant", "elderberry", "feijoa", "fig", "gojiberry", "gooseberry", "grape", "grapefruit", "guava", "honeydew", "huckleberry", "jackfruit", "jambul", "jujube", "kiwifruit", "kumquat", "lemon", "lime", "loquat", "lychee", "mandarine", "mango", "mulberry", "nectarine", "nut", "olive", "orange", "pamelo", "papaya", "passionfruit", "peach", "pear", "persimmon", "physalis", "pineapple", "plum", "pomegranate", "pomelo", "purplemangosteen", "quince", "raisin", "rambutan", "raspberry", "redcurrant", "rockmelon", "salalberry", "satsuma", "starfruit", "strawberry", "tamarillo", "tangerine", "uglifruit", "watermelon", "Angelica", "acornsquash", "alfalfasprout", "amaranth", "anise", "artichoke", "arugula", "asparagus", "aubergine", "azukibean", "bananasquash", "basil", "beansprout", "beet", "blackbean", "black-eyedpea", "bokchoy", "borlottibean", "broadbeans", "broccoflower", "broccoli", "brusselssprout", "butternutsquash", "cabbage", "calabrese", "caraway", "carrot", "cauliflower", "cayennepepper", "celeriac", "celery", "chamomile", "chard", "chayote", "chickpea", "chives", "cilantro", "collardgreen", "corn", "cornsalad", "courgette", "cucumber", "daikon", "delicata", "dill", "eggplant", "endive", "fennel", "fiddlehead", "frisee", "garlic", "gemsquash", "ginger", "greenbean", "greenpepper", "habanero", "herbsandspice", "horseradish", "hubbardsquash", "jalapeno", "jerusalemartichoke", "jicama", "kale", "kidneybean", "kohlrabi", "lavender", "leek", "legume", "lemongrass", "lentils", "lettuce", "limabean", "mamey", "mangetout", "marjoram", "mungbean", "mushroom", "mustardgreen", "navybean", "newzealandspinach", "nopale", "okra", "onion", "oregano", "paprika", "parsley", "parsnip", "pattypan", "pea", "pintobean", "potato", "pumpkin", "radicchio", "radish", "rhubarb", "rosemary", "runnerbean", "rutabaga", "sage", "scallion", "shallot", "skirret", "snappea", "soybean", "spaghettisquash", "spinach", "squash", "sweetpotato", "tabascopepper", "taro", "tatsoi", "thyme", "tomato", "topinambur", "tubers", "turnip", "wasabi", "waterchestnut", "watercress", "whiteradish", "yam", "zucchini"};
    /**
     * Filled from the mx_domains reply by loadDomains; each call appends, and nothing here clears
     * it.
     */
    private final List<String> domains = new ArrayList<>();
    private final AlarmReceiver alarmReceiver = new AlarmReceiver();
    /**
     * senders, subjects, dates and messageIds are parallel: index i of each describes the same
     * message, and the tasks add to or remove from all four together on the UI thread.
     */
    static final ArrayList<String> senders = new ArrayList<>();
    static final ArrayList<String> subjects = new ArrayList<>();
    static final ArrayList<String> dates = new ArrayList<>();
    static final ArrayList<String> messageIds = new ArrayList<>();
    /**
     * Created when the class loads; the tasks post their view updates through it, which needs it
     * bound to the main thread's looper.
     */
    static final Handler uiHandler = new Handler();
    /**
     * Row position kept as text by onItemLongClick; _yesButton parses it back to an int.
     */
    private String selectedIndex = "";
    private String selectedMessageId;//used for delete
    TextView emptyInboxText, inboxCountText, emailSubjectView, emailFromView, emailTimeView, refreshIcon, loadingIcon;
    RelativeLayout readMailTab;
    private LinearLayout menuLayout, emailOptions;
    private RelativeLayout settingsTab, upgradeInfo;
    private TextView settingsIcon, collapseIcon, fullNameView, currentEmailView, domainView, mailView;
    private EditText fullNameInput, aliasInput;
    WebView emailWebView;
    EmailListAdapter inboxAdapter;
    final EmailUtils utils = new EmailUtils();
    final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Written by ShowAdsCallback on OkHttp's callback thread or by onRequestPermissionsResult, and
     * read in showAd.
     */
    boolean adsAllowed;
    /**
     * domainIndex is the next domain _nextDomain_onClick shows, backPressCount counts presses for
     * the double-back exit, and adCounter meters interstitials in showAd.
     */
    private int domainIndex = 0, backPressCount = 1, adCounter = 1;
    private ListView inboxList;
    private InterstitialAd interstitialAd;

    /**
     * With false, each call raises adCounter until it reaches 5, and the call after that shows a
     * loaded ad and resets the counter to 0. Starting from 1, calls one to four raise it to 5 and
     * call five shows; after a reset six calls are needed. With true the ad shows at once when it
     * is loaded and allowed. The catch also covers interstitialAd being null before permissions
     * are granted.
     */
    void showAd(Boolean showInmmediatly)
    {
        try {
            if (!showInmmediatly)
            {
                if (adCounter >= 5)
                {
                    // If the ad is not loaded or not allowed, adCounter stays at 5, so every later
                    // call tries again.
                    if (interstitialAd.isLoaded() && adsAllowed)
                    {
                        interstitialAd.show();
                        adCounter = 0;
                    }
                }
                else
                {
                    adCounter++;
                }
            }
            else//if showInmmediatly
            {
                if (adsAllowed && interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                    adCounter = 0;
                }

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the refresh spin; FetchInboxTask's onPostExecute clears it.
     */
    private void fetchInbox(String inboxAddress) {
        Animation rotationAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_around_center_point);
        refreshIcon.startAnimation(rotationAnimation);
        FetchInboxTask task = new FetchInboxTask(this, inboxAddress);
        task.execute();
        logCustomEvent("Fetch Inbox", "inbox", inboxAddress);
    }

    public void _Random_onClick(View _view) {
        fadeView(_view, 500, 0.4f);
        // Builds a random alias the same way as the startup default; the TextWatcher then updates
        // the address preview.
        int randomA = utils.randomInt(0, randomWords.length - 1);
        int randomB = utils.randomInt(1, 100);
        String newRandom = randomWords[randomA] + randomB;
        aliasInput.setText(newRandom.toLowerCase());
    }

    public void _buyNOW(View _view) {
        fadeView(_view, 1000, 0.4f);
        upgradeInfo.setVisibility(View.GONE);
        try {
            // The store app link is tried first; if no app can handle it, the same page opens in a
            // browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=norvino.tempemailpro")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=norvino.tempemailpro")));
        }
        logCustomEvent("Purchase Dialog", "userResponse", "BUY_NOW");
    }

    public void _collapse_onClick(View _view) {
        fadeView(_view, 500, 0.4f);
        // The collapse icon's glyph holds the state: the down glyph means the email header is
        // hidden.
        if ((collapseIcon.getText().toString().equals(getString(R.string.icon_down)))) {
            findViewById(R.id.email_header).setVisibility(View.VISIBLE);
            collapseIcon.setText(getString(R.string.icon_up));
        } else {
            findViewById(R.id.email_header).setVisibility(View.GONE);
            collapseIcon.setText(getString(R.string.icon_down));
        }
    }

    public void _copyEmail_onClick(View _view) {
        fadeView(_view, 500, 0.4f);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Email", mailView.getText());
        clipboard.setPrimaryClip(clip);
        showToast("Email Copied - " + mailView.getText());
        showAd(false);
    }

    public void _nextDomain_onClick(View _view) {
        fadeView(_view, 500, 0.8f);
        if (domains.size() > 0)
        {
            // Past the end the index wraps to 0; either way the current domain is shown and the
            // index moves on, so with domains [a, b] taps show a, b, a, b.
            if (domainIndex >= domains.size()) {
                domainIndex = 0;
                domainView.setText("@" + domains.get(domainIndex));
                // domainView keeps the '@' in its text, and refresh_onClick joins it directly to
                // the alias when saving.
                mailView.setText(aliasInput.getText() + "@" + domains.get(domainIndex));
                domainIndex++;
            } else {
                domainView.setText("@" + domains.get(domainIndex));
                mailView.setText(aliasInput.getText() + "@" + domains.get(domainIndex));
                domainIndex++;
            }
        }
    }

    public void _noButton(View _view) {
        fadeView(_view, 1000, 0.4f);
        emailOptions.setVisibility(View.GONE);
    }

    public void _no_thanks(View _view) {
        fadeView(_view, 1000, 0.4f);
        upgradeInfo.setVisibility(View.GONE);
        logCustomEvent("Purchase Dialog", "userResponse", "NO_THANKS");
    }

    public void _nullClick(View _view) {

    }

    /**
     * Same toggle as _collapse_onClick, but without the fade.
     */
    public void _nullView(View _view) {
        if ((collapseIcon.getText().toString().equals(getString(R.string.icon_down)))) {
            findViewById(R.id.email_header).setVisibility(View.VISIBLE);
            collapseIcon.setText(getString(R.string.icon_up));
        } else {
            findViewById(R.id.email_header).setVisibility(View.GONE);
            collapseIcon.setText(getString(R.string.icon_down));
        }
    }

    public void _yesButton(View _view) {
        fadeView(_view, 1000, 0.4f);
        // The string "null" is rejected as well as null; the options panel closes and the event is
        // logged either way.
        if (selectedMessageId != null && selectedIndex != null && !selectedMessageId.equals("null") && !selectedIndex.equals("null")) {
            int position = Integer.parseInt(selectedIndex);
            DeleteMailTask dTask = new DeleteMailTask(this, selectedMessageId, position);
            dTask.execute();
        }
        emailOptions.setVisibility(View.GONE);
        logCustomEvent("Delete Message", "messageID", selectedMessageId);
    }

    public void menu_onClick(View _view) {
        fadeView(_view, 1000, 0.4f);
        toggleHeader();
    }

    /**
     * Posts to the UI thread, so the background tasks can call it too.
     */
    void showToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the comma-separated domain list in the background and ignores failures. The domains
     * are added on the UI thread. With appStartup true it also builds a random alias on the first
     * domain, saves it and fetches that inbox. On every successful reply it schedules the alarm.
     */
    private void loadDomains(final Boolean appStartup) {
        Request request = new Request.Builder().url("https://config.example/tempmail/mx_domains").build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply "a.com,b.com" gives [a.com, b.com]; the parts are used as they are,
                // without trimming.
                final String[] res = response.body().string().split(",");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Collections.addAll(domains, res);
                        if (appStartup) {
                            int r = utils.randomInt(0, randomWords.length - 1);
                            int n = utils.randomInt(1, 100);
                            String defaultAddress = (randomWords[r] + n).toLowerCase();
                            fullNameView.setText("Default");
                            fullNameInput.setText("Default");
                            aliasInput.setText(defaultAddress);
                            domainView.setText("@" + domains.get(0));
                            currentEmailView.setText(defaultAddress + "@" + domains.get(0));
                            mailView.setText(defaultAddress + "@" + domains.get(0));
                            // The saved domain keeps its '@', e.g. Default#banana42#@a.com, so the
                            // restore path can concatenate alias and domain directly.
                            utils.writeFile("profile_db", "Default" + "#" + defaultAddress + "#" + "@" + domains.get(0), MainActivity.this);
                            fetchInbox(defaultAddress + "@" + domains.get(0));
                        }
                        alarmReceiver.scheduleAlarm(MainActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Builds a named custom event carrying one key/value attribute and passes it on only when
     * answers.a_4 is non-null; otherwise the event is built and dropped.
     */
    static void logCustomEvent(String eventName, String key, String value) {
        com.a.a.a.a_2 answers = com.a.a.a.a_2.c();
        k event = new k(eventName);
        com.a.a.a.b_2 attributes = event.b;
        // null key or value is rejected by the validator
        if (!attributes.a.a(key, "key") && !attributes.a.a(value, "value")) {
            String limitedKey = attributes.a.a(key);
            String limitedValue = attributes.a.a(value);
            d validator = attributes.a;
            Map<String, Object> attributeMap = attributes.b;
            // A new key is refused once the map holds validator.a_4 entries, while an existing key
            // is still overwritten because replacing does not grow the map.
            if (attributeMap.size() >= validator.a_4 && !attributeMap.containsKey(limitedKey)) {
                String limitMessage = String.format(Locale.US, "Limit of %d attributes reached, skipping attribute",
                        validator.a_4);
                validator.a(new IllegalArgumentException(limitMessage));
            } else {
                attributes.b.put(limitedKey, limitedValue);
            }
        }
        if (answers.a_4 != null) {
            com.a.a.a.u analyticsManager = answers.a_4;
            a.a.a.a.c_2.a().a("Answers", "Logged custom event: " + event);
            e eventsHandler = analyticsManager.b;
            w.a_2 eventBuilder = new w.a_2(w.b_2.CUSTOM);
            eventBuilder.d = event.c;
            eventBuilder.e = event.b.b;
            eventsHandler.a(eventBuilder, false, false);
        }
    }

    /**
     * Opening the header also returns to the menu by hiding the settings tab. In both directions
     * the read-mail tab is closed and the refresh glyph restored, which ends settings mode or
     * message view.
     */
    private void toggleHeader() {
        if ((findViewById(R.id.header_holder).getVisibility() == View.VISIBLE)) {
            findViewById(R.id.header_holder).setVisibility(View.GONE);
            inboxCountText.setText("Inbox(" + senders.size() + ")");
        } else {
            findViewById(R.id.header_holder).setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            settingsTab.setVisibility(View.GONE);
            inboxCountText.setText("Inbox(" + senders.size() + ")");
        }
        if (readMailTab.getVisibility() == View.VISIBLE) {
            readMailTab.setVisibility(View.GONE);
        }
        refreshIcon.setText(getString(R.string.icon_refresh));
    }

    /**
     * Animates alpha from the given value up to fully opaque over duration milliseconds, e.g. 0.4
     * to 1.0 over 500 ms.
     */
    private static void fadeView(View view, int duration, float alpha) {
        Animation fadeIn = new AlphaAnimation(alpha, 1.0f);
        fadeIn.setDuration(duration);
        view.startAnimation(fadeIn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a.a.a.a.c_2.a(this, new com.a.a.a_2());
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        setContentView(R.layout.activity_main);
        Typeface typeface_ionIcons = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/ionicons.ttf");
        Typeface typeface_robotoRegular = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typeface_robotoMedium = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/Roboto-Medium.ttf");

        inboxList = (ListView) findViewById(R.id.listview);
        emailWebView = (WebView) findViewById(R.id.email_webview);
        menuLayout = (LinearLayout) findViewById(R.id.menu);
        emailOptions = (LinearLayout) findViewById(R.id.email_options);
        settingsTab = (RelativeLayout) findViewById(R.id.tab_settings);
        upgradeInfo = (RelativeLayout) findViewById(R.id.upgrade_info);
        // A null click listener on the settings tab.
        settingsTab.setOnClickListener(null);
        readMailTab = (RelativeLayout) findViewById(R.id.tab_readmail);
        RelativeLayout emptyList = (RelativeLayout) findViewById(android.R.id.empty);
        inboxList.setEmptyView(emptyList);
        refreshIcon = (TextView) findViewById(R.id.icon_refresh);
        TextView randomIcon = (TextView) findViewById(R.id.icon_random);
        TextView copyIcon = (TextView) findViewById(R.id.icon_copy);
        settingsIcon = (TextView) findViewById(R.id.icon_settings);
        TextView profileIcon = (TextView) findViewById(R.id.icon_profile);
        TextView changeIcon = (TextView) findViewById(R.id.icon_change);
        collapseIcon = (TextView) findViewById(R.id.icon_collapse);
        TextView moreIcon = (TextView) findViewById(R.id.icon_more);
        TextView inboxIcon = (TextView) findViewById(R.id.icon_inbox);
        loadingIcon = (TextView) findViewById(R.id.icon_loading);
        inboxCountText = (TextView) findViewById(R.id.text_inbox);
        fullNameView = (TextView) findViewById(R.id.text_fullname);
        currentEmailView = (TextView) findViewById(R.id.text_current_email);
        domainView = (TextView) findViewById(R.id.text_domain);
        mailView = (TextView) findViewById(R.id.text_mail);
        emailSubjectView = (TextView) findViewById(R.id.text_email_subject);
        emailFromView = (TextView) findViewById(R.id.text_email_from);
        emailTimeView = (TextView) findViewById(R.id.text_email_time);
        emptyInboxText = (TextView) findViewById(R.id.inbox_empty_text);
        fullNameInput = (EditText) findViewById(R.id.edit_fullname);
        aliasInput = (EditText) findViewById(R.id.edit_inbox);
        refreshIcon.setTypeface(typeface_ionIcons);
        randomIcon.setTypeface(typeface_ionIcons);
        copyIcon.setTypeface(typeface_ionIcons);
        settingsIcon.setTypeface(typeface_ionIcons);
        profileIcon.setTypeface(typeface_ionIcons);
        changeIcon.setTypeface(typeface_ionIcons);
        collapseIcon.setTypeface(typeface_ionIcons);
        moreIcon.setTypeface(typeface_ionIcons);
        inboxIcon.setTypeface(typeface_ionIcons);
        loadingIcon.setTypeface(typeface_ionIcons);
        inboxCountText.setTypeface(typeface_robotoRegular);
        fullNameView.setTypeface(typeface_robotoMedium);
        currentEmailView.setTypeface(typeface_robotoRegular);
        domainView.setTypeface(typeface_robotoMedium);
        mailView.setTypeface(typeface_robotoRegular);
        emailSubjectView.setTypeface(typeface_robotoMedium);
        emailFromView.setTypeface(typeface_robotoRegular);
        emailTimeView.setTypeface(typeface_robotoRegular);
        emptyInboxText.setTypeface(typeface_robotoRegular);
        fullNameInput.setTypeface(typeface_robotoRegular);
        aliasInput.setTypeface(typeface_robotoRegular);

        aliasInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mailView.setText(aliasInput.getText() + domainView.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        inboxList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int i, long arg3) {
                fadeView(v, 1000, 0.9f);
                emailOptions.setVisibility(View.VISIBLE);
                // The row's id and position are stored until the user answers the delete prompt in
                // _yesButton.
                selectedMessageId = messageIds.get(i);
                selectedIndex = String.valueOf(i);
                return true;
            }
        });
        inboxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int i, long arg3) {
                fadeView(v, 500, 0.8f);
                // Position i indexes the static lists directly.
                FetchEmailTask eTask = new FetchEmailTask(MainActivity.this, subjects.get(i), messageIds.get(i));
                eTask.execute();
            }
        });
        // The adapter is built on senders, subjects and dates; messageIds is kept beside them for
        // reading and deleting.
        inboxAdapter = new EmailListAdapter(this, senders, subjects, dates);
        inboxList.setAdapter(inboxAdapter);

        emptyInboxText.setText("No new messages, yet.\n" + "Start using the temporary email to receive emails.");
        // Everything else at startup waits for onRequestPermissionsResult with request code 200.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED}, 200);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When neither the header nor a message is open, two presses in a row finish the
            // activity; any press that closes a panel resets the count to 1.
            if ((findViewById(R.id.header_holder).getVisibility() == View.GONE) && (readMailTab.getVisibility() == View.GONE)) {
                if (backPressCount == 2) {
                    backPressCount = 1;
                    finish();
                } else {
                    backPressCount++;
                    showToast("Return once more to close the app");
                }
            } else {
                backPressCount = 1;
                toggleHeader();
                // Closing a message view also shows the list again and restores the refresh glyph.
                if (refreshIcon.getText().toString().equals(getString(R.string.icon_close))) {
                    settingsIcon.setVisibility(View.VISIBLE);
                    refreshIcon.setText(getString(R.string.icon_refresh));
                    inboxList.setVisibility(View.VISIBLE);
                    readMailTab.setVisibility(View.GONE);
                }
            }
            // Back is handled here without calling the superclass.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Only the first result, for INTERNET, is checked; if it is denied the same
                // request is made again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        // With no network the remote check is skipped and ads are allowed;
                        // otherwise ShowAdsCallback sets adsAllowed when the reply arrives.
                        boolean isConnectedToNetwork = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                        if (isConnectedToNetwork)
                        {
                            Request request = new Request.Builder().url("https://config.example/tempmail/show_ads").build();
                            httpClient.newCall(request).enqueue(new ShowAdsCallback(this));
                        }
                        else
                        {
                            adsAllowed = true;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    interstitialAd = new InterstitialAd(MainActivity.this);
                    interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

                    // Each time an ad closes, the upgrade panel appears and a new ad is loaded, so
                    // one is ready for the next showAd.
                    interstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClosed() {
                            logCustomEvent("ADS_DIALOG", "AD_SHOWED", "TRUE");
                            upgradeInfo.setVisibility(View.VISIBLE);
                            requestAd();
                        }
                    });
                    requestAd();
                    // Any pending alarm of this receiver is cancelled and BootReceiver is
                    // disabled; loadDomains schedules the alarm again once domains arrive.
                    if (alarmReceiver.alarmManager != null) {
                        alarmReceiver.alarmManager.cancel(alarmReceiver.alarmIntent);
                    }
                    ComponentName receiver = new ComponentName(this, BootReceiver.class);
                    PackageManager pm = getPackageManager();
                    pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    // profile_db holds name#alias#@domain; an empty result means no saved profile
                    // yet.
                    String db = utils.readFile("profile_db", this);
                    if (!db.isEmpty()) {
                        String[] row = db.split("#");
                        fullNameView.setText(row[0]);
                        fullNameInput.setText(row[0]);
                        aliasInput.setText(row[1]);
                        domainView.setText(row[2]);
                        currentEmailView.setText(row[1] + row[2]);
                        mailView.setText(row[1] + row[2]);
                        loadDomains(false);
                        fetchInbox(row[1] + row[2]);
                    } else {
                        loadDomains(true);
                    }
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED}, 200);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume()
    {
        try {
            // Refetches only when the list is empty and visible; failures are printed and ignored.
            if ((inboxAdapter.getCount() <= 0) && (inboxList.getVisibility() == View.VISIBLE)) {
                fetchInbox(currentEmailView.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    private void requestAd()
    {
        try
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void refresh_onClick(View _view) {
        fadeView(_view, 1000, 0.4f);
        // The refresh glyph picks the action: check saves the profile, refresh reloads the inbox
        // and close leaves the read-mail tab. The three tests run one after another on the current
        // glyph, so after a save toggleHeader sets the refresh glyph and the second test fetches
        // the inbox again.
        if (refreshIcon.getText().toString().equals(getString(R.string.icon_check))) {
            String fullName = fullNameInput.getText().toString();
            // Spaces are removed from the alias; an empty alias asks for one, and the reserved
            // alias is refused and replaced with a random one.
            String alias = aliasInput.getText().toString().replace(" ", "");
            String currentDomain = domainView.getText().toString();
            if (alias.isEmpty()) {
                showToast("Please type an e-mail alias");
            } else if (alias.equals("devalias"))
            {
                showToast("You are not authorized to use this alias!");
                int randomA = utils.randomInt(0, randomWords.length - 1);
                int randomB = utils.randomInt(1, 100);
                String newRandom = randomWords[randomA] + randomB;
                aliasInput.setText(newRandom.toLowerCase());
            }
            else {
                if (fullName.isEmpty()) {
                    fullNameInput.setText("Default");
                    fullName = "Default";
                }
                fullNameView.setText(fullName);
                currentEmailView.setText(alias + currentDomain);
                // Fields are joined with '#' and read back in onRequestPermissionsResult by
                // splitting on '#'.
                utils.writeFile("profile_db", fullName + "#" + alias + "#" + currentDomain, MainActivity.this);
                fetchInbox(alias + currentDomain);
                toggleHeader();
                logCustomEvent("Save Settings", "inbox", alias + currentDomain);
            }
        }
        if (refreshIcon.getText().toString().equals(getString(R.string.icon_refresh))) {
            String inbox = currentEmailView.getText().toString().trim();
            fetchInbox(inbox);
        }
        if (refreshIcon.getText().toString().equals(getString(R.string.icon_close))) {
            settingsIcon.setVisibility(View.VISIBLE);
            refreshIcon.setText(getString(R.string.icon_refresh));
            inboxList.setVisibility(View.VISIBLE);
            readMailTab.setVisibility(View.GONE);
            inboxCountText.setText("Inbox(" + senders.size() + ")");
            // Leaving a message view asks showAd for an immediate ad.
            showAd(true);
        }
    }

    /**
     * Sets the check glyph, which refresh_onClick treats as a save.
     */
    public void settings_onClick(View _view) {
        fadeView(_view, 300, 0.8f);
        settingsTab.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);
        refreshIcon.setText(getString(R.string.icon_check));
        inboxCountText.setText("Profile");
    }
}
