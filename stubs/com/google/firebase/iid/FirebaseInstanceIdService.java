// Stand-in for Firebase's instance id service: the host refreshes by calling onTokenRefresh; a(context) syncs,
// which makes a local token for the app's version and stores it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

public class FirebaseInstanceIdService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.getInstance().a = new i(getApplicationContext());
    }

    public void onTokenRefresh() {
    }

    public static void a(Context context) {
        FirebaseInstanceId.a(context).edit().putString("token", UUID.randomUUID().toString())
                .putString("appVersion", i.c).apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
