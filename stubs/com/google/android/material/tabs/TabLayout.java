// Stand-in for Material's TabLayout: setupWithViewPager makes a row of tabs, one per page title;
// tapping a tab shows its page, and the tab of the pager's current page is the selected one.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TabLayout extends HorizontalScrollView {
    private final LinearLayout strip;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        addView(strip = new LinearLayout(context));
    }

    public void setupWithViewPager(ViewPager pager) {
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Tabs are built once per call; Material's TabLayout also rebuilds them when the adapter's
        // data set changes.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setAllCaps(true);
            tab.setGravity(Gravity.CENTER);
            int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(pager.getCurrentItem());
        // Every call adds one more listener and never removes one, unlike Material's TabLayout,
        // which drops the listener of its previous setup.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void select(int page) {
        for (int i = 0; i < strip.getChildCount(); i++) strip.getChildAt(i).setSelected(i == page);
    }
}
