// Stand-in for the analytics event manager (under a shrunk name): b handles the events.
package com.a.a.a;

public class u {
    public final e b = new e();
}
