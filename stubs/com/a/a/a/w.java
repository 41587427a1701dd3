// Stand-in for the analytics session event (under a shrunk name): a_2 builds one of a type b_2.
package com.a.a.a;

import java.util.Map;

public class w {
    public enum b_2 { CUSTOM }

    public static class a_2 {
        public final b_2 a;
        public String d;
        public Map<String, Object> e;

        public a_2(b_2 type) {
            a = type;
        }
    }
}
