// Stand-in for Firebase messaging's push message: a is its bundle, b its data map once built; the notification's
// title and body come from the bundle's gcm.notification.title and gcm.notification.body.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public final class RemoteMessage {
    public final Bundle a;
    public Map<String, String> b;

    public RemoteMessage(Bundle bundle) {
        a = bundle;
    }

    public Notification getNotification() {
        // Never null here, unlike Firebase, which returns null for a message that has no
        // notification keys.
        return new Notification(a.getString("gcm.notification.title"), a.getString("gcm.notification.body"));
    }

    public static class Notification {
        public final String a;
        public final String b;

        Notification(String title, String body) {
            a = title;
            b = body;
        }
    }
}
