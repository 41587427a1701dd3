// Stand-in for the analytics kits' starter and logger (under a shrunk name): starts the kits it is given, logs.
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public class c_2 {
    private static final c_2 logger = new c_2();

    public static void a(Context context, com.a.a.a_2... kits) {
        for (com.a.a.a_2 kit : kits) {
            kit.a();
        }
    }

    public static c_2 a() {
        return logger;
    }

    public void a(String tag, String message) {
        Log.d(tag, message);
    }
}
