// Stand-in for the Android support library's DialogFragment: the framework DialogFragment,
// plus a show() that takes the support FragmentManager and hands on to the framework show().
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {

    public void show(FragmentManager manager, String tag) {
        show(manager.getFrameworkFragmentManager(), tag);
    }
}
