// Stand-in for the analytics event attributes (under a shrunk name): a is the validator, b the attributes.
package com.a.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class b_2 {
    public final d a = new d();
    public final Map<String, Object> b = new LinkedHashMap<>();
}
