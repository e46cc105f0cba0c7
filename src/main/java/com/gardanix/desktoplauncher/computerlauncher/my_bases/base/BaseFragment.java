/*
 * Base fragment that, once its view exists, first has the subclass bind its views and then fill
 * them with data, always in that order.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_bases.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupData();
    }




    protected abstract void setupData();

    protected abstract void initViews(View view);


}
