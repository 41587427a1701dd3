// Stand-in for the analytics events handler (under a shrunk name): logs each event, sends nothing.
package com.a.a.a;

import android.util.Log;

public class e {
    public void a(w.a_2 event, boolean flush, boolean immediately) {
        Log.d("Answers", event.a + " event " + event.d + " " + event.e);
    }
}
