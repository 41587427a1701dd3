// Stand-in for the support library's activity base (under a shrunk name): the platform's Activity.
package android.support.v7.app;

import android.app.Activity;

public class c_2 extends Activity {
}
