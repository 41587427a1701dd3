/*
 * Decides from the show_ads reply whether MainActivity may show interstitials, writing
 * activity.adsAllowed from OkHttp's callback thread.
 */
package norvino.tempemail;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class ShowAdsCallback implements Callback {

    private final MainActivity activity;

    ShowAdsCallback(MainActivity activityInstance) {
        activity = activityInstance;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A failed request allows ads.
        activity.adsAllowed = true;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String res = response.body().string();
        // An empty reply allows ads. A reply with neither marker leaves the flag unchanged, and if
        // both markers appear the false test runs last and wins.
        if (!res.equals("")) {
            if (res.contains("norvino:true"))
            {
                activity.adsAllowed = true;

            }
            if (res.contains("norvino:false"))
            {
                activity.adsAllowed = false;
            }
        }
        else
        {
            activity.adsAllowed = true;
        }
    }
}
