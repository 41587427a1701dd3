// Stand-in for the analytics attribute validator (under a shrunk name): a_4 attributes at most, values cut to
// 100 characters, null rejected; a rejection is logged.
package com.a.a.a;

import android.util.Log;

public class d {
    public final int a_4 = 20;

    public boolean a(Object value, String name) {
        if (value == null) {
            a(new NullPointerException(name + " must not be null"));
        }
        return value == null;
    }

    public String a(String value) {
        return value.length() > 100 ? value.substring(0, 100) : value;
    }

    public void a(RuntimeException problem) {
        Log.w("Answers", problem.getMessage());
    }
}
