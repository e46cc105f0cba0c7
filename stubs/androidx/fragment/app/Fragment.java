// Stand-in for AndroidX Fragment: gets its activity from its fragment manager, which has
// onCreateView make its view and hands that view to onViewCreated, and calls onDestroy with the activity.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Context host;
    View view;

    public Context getContext() {
        // Stays set after onDestroy; AndroidX returns null once the fragment is detached.
        return host;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }
}
