/*
 * ViewPager adapter backed by a list of prebuilt views kept in insertion order. A page's key
 * object is its view itself, so isViewFromObject compares by identity and getItemPosition looks
 * the view up in the list.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class LockPagerAdapter extends PagerAdapter {
    public static final String TAG = LockPagerAdapter.class.getName();

    private Context context;

    private ArrayList<View> views = new ArrayList();

    public LockPagerAdapter(Context context) {
        this.context = context;
    }

    public int addView(View view) {
        return addView(view, views.size());
    }

    /**
     * Inserts at index and shifts later views right, so adding X at 0 to [A, B] gives [X, A, B];
     * an index outside 0..size makes ArrayList throw.
     */
    public int addView(View view, int index) {
        views.add(index, view);
        return index;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }




    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        // A view no longer in the list yields POSITION_NONE, so the pager removes that page on the
        // next data change.
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 0 shows the first view and every other position the second, so position 2 also
        // shows index 1.
        container.addView(views.get(position == 0 ? 0 : 1));

        return views.get(position == 0 ? 0 : 1);
    }


}
