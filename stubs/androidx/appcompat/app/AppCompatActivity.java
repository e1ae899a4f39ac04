/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which Maven Central does not serve in a
 * form that loads here. It is a plain Activity.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * A plain Activity in this stub, unlike AppCompatActivity, which extends FragmentActivity and adds
 * an AppCompat delegate.
 */
public class AppCompatActivity extends Activity {
}
