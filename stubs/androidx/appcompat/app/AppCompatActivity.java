// Stand-in for AppCompat's AppCompatActivity: an Activity whose i() (getSupportFragmentManager) is
// its fragment manager; its fragments are destroyed with it.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.g;

public class AppCompatActivity extends Activity {
    private g fragments;

    public g i() {
        if (fragments == null) fragments = new g(this);
        return fragments;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragments != null) fragments.destroy();
    }
}
