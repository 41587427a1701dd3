// Stand-in for the analytics custom event (under a shrunk name): c is its name, b its attributes.
package com.a.a.a;

public class k {
    public final String c;
    public final b_2 b = new b_2();

    public k(String name) {
        c = name;
    }

    @Override
    public String toString() {
        return c + " " + b.b;
    }
}
