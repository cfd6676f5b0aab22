// Stand-in for the support library's AppCompatActivity (appcompat-v7), whose lifecycle
// packages the registry does not serve: a plain Activity, so the app's screens run.
package android.support.v7.app;

import android.app.Activity;

/**
 * Needs no AppCompat theme, unlike the real class.
 */
public class AppCompatActivity extends Activity {
}
