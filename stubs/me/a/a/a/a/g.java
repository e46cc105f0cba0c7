// Stand-in for overscroll-decor's OverScrollDecoratorHelper: a(pager) is setUpOverScroll, the over-scroll
// bounce effect, which is visual only and not drawn here.
package me.a.a.a.a;

import androidx.viewpager.widget.ViewPager;

public class g {
    public static void a(ViewPager pager) {
    }
}
