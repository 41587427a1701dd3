// Stand-in for Firebase's stored token: a is the token; b(version) tells whether it was made for another version.
package com.google.firebase.iid;

public class r {
    public final String a;
    private final String appVersion;

    r(String token, String appVersion) {
        a = token;
        this.appVersion = appVersion;
    }

    public boolean b(String currentVersion) {
        return !appVersion.equals(currentVersion);
    }
}
