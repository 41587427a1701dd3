// Stand-in for the analytics events part (under a shrunk name): a_4 is its event manager once the kit started.
package com.a.a.a;

public class a_2 {
    private static final a_2 instance = new a_2();
    public u a_4;

    public static a_2 c() {
        return instance;
    }
}
