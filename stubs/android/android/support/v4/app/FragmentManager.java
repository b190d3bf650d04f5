// Stand-in for the Android support library's FragmentManager: wraps the framework
// android.app.FragmentManager, which does the actual work.
package android.support.v4.app;

@SuppressWarnings("deprecation")
public class FragmentManager {

    private final android.app.FragmentManager mFrameworkFragmentManager;

    public FragmentManager(android.app.FragmentManager frameworkFragmentManager) {
        mFrameworkFragmentManager = frameworkFragmentManager;
    }

    public android.app.FragmentManager getFrameworkFragmentManager() {
        return mFrameworkFragmentManager;
    }
}
