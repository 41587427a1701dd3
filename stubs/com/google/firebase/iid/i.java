// Stand-in for Firebase's app handle: a() is its context, c the app version that tokens are made for.
package com.google.firebase.iid;

import android.content.Context;

public class i {
    public static String c = "1";
    private final Context context;

    i(Context context) {
        this.context = context;
    }

    public Context a() {
        return context;
    }
}
