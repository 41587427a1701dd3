// Stand-in for the analytics kit (under a shrunk name): starting it starts its events part, which logs events
// and sends nothing.
package com.a.a;

public class a_2 {
    public void a() {
        com.a.a.a.a_2.c().a_4 = new com.a.a.a.u();
    }
}
