// Stand-in for AndroidX FragmentPagerAdapter (obfuscated j; a(int) is getItem): each page is the
// fragment a(position) gives, shown in the pager through the fragment manager.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class j extends PagerAdapter {
    private final g fragments;

    public j(g fragments) {
        this.fragments = fragments;
    }

    public abstract Fragment a(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = a(position);
        fragments.show(f, container);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((Fragment) object).view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).view == view;
    }
}
