// Stand-in for overscroll-decor's OverScrollDecoratorHelper: setUpOverScroll(pager) adds the over-scroll
// bounce effect, which is visual only and not drawn here.
package me.everything.android.ui.overscroll;

import androidx.viewpager.widget.ViewPager;

public class OverScrollDecoratorHelper {
    public static void setUpOverScroll(ViewPager pager) {
    }
}
