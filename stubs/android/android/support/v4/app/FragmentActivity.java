// Stand-in for the Android support library's FragmentActivity: a framework Activity whose
// support FragmentManager wraps the framework getFragmentManager().
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    @SuppressWarnings("deprecation")
    public FragmentManager getSupportFragmentManager() {
        // A new wrapper on every call, unlike the library, which returns one manager per activity.
        return new FragmentManager(getFragmentManager());
    }
}
