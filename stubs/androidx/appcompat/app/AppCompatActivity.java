// Stand-in for AppCompat's AppCompatActivity: an Activity whose getSupportFragmentManager is
// its fragment manager; its fragments are destroyed with it.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {
    private FragmentManager fragments;

    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) fragments = new FragmentManager(this);
        return fragments;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only onDestroy reaches the fragments here, unlike AndroidX's full fragment lifecycle.
        if (fragments != null) fragments.destroy();
    }
}
