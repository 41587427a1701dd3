// Stand-in for the support library's AppCompatActivity: the platform's Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support library's class, this is a bare Activity with no compat delegate or action
 * bar.
 */
public class AppCompatActivity extends Activity {
}
