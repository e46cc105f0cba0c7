// Stand-in for AndroidX FragmentManager: attaches fragments to its activity, puts
// their views into a container, and destroys them when the activity is destroyed.
package androidx.fragment.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private final Context host;
    private final ArrayList<Fragment> added = new ArrayList<>();

    public FragmentManager(Context host) {
        this.host = host;
    }

    /** Attaches the fragment, creates its view on first use, and adds the view to the container. */
    void show(Fragment f, ViewGroup container) {
        if (f.host == null) {
            f.host = host;
            added.add(f);
        }
        if (f.view != null) {
            container.addView(f.view);
        } else if ((f.view = f.onCreateView(LayoutInflater.from(host), container, null)) != null) {
            container.addView(f.view);
            f.onViewCreated(f.view, null);
        }
    }

    public void destroy() {
        // Only onDestroy is called, and the views and list stay; AndroidX also runs onDestroyView
        // and onDetach.
        for (Fragment f : added) f.onDestroy();
    }
}
