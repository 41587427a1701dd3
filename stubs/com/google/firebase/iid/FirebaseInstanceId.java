// Stand-in for Firebase's instance id: a is the app it serves, b() the token stored on this device, or null.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    public i a;

    public static FirebaseInstanceId getInstance() {
        // Unlike Firebase, which needs an initialized default app, this always returns one shared
        // instance.
        return instance;
    }

    static SharedPreferences a(Context context) {
        return context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    public r b() {
        SharedPreferences store = a(a.a());
        String token = store.getString("token", null);
        return token == null ? null : new r(token, store.getString("appVersion", ""));
    }
}
