// Stand-in for the Flurry analytics agent: logs its start, sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    public static void init(Context context, String apiKey) {
        // The API key is ignored.
        Log.d("FlurryAgent", "init");
    }
}
