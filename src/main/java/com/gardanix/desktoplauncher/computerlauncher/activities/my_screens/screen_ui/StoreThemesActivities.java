/*
 * Shows the theme store: a TabLayout over a ViewPager with hot, all and my-theme fragments, and a
 * banner slider filled from a network request. onCreate binds views, builds the tabs and registers
 * with EventBus, then loads banners when the network is up or shows an enable-internet dialog
 * otherwise. A PrefItem event with the ON_CONNECTED_INTERNET_STORE_THEME key triggers the banner
 * load again, so banners can appear after connectivity returns. onDestroy releases the
 * RequestManager and unregisters from EventBus.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import android.os.Bundle;
import android.support.compat.Config;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import retrofit2.Response;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.material.tabs.TabLayout;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.EnableInternetDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.themes.AllThemesFragment;
import com.gardanix.desktoplauncher.computerlauncher.activities.themes.HotThemesFragment;
import com.gardanix.desktoplauncher.computerlauncher.activities.themes.MyThemesFragment;
import com.gardanix.desktoplauncher.computerlauncher.adapter.TabPagerAdapter;
import com.gardanix.desktoplauncher.computerlauncher.my_model.events.PrefItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.ScreenInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.ConnectionInternetReceivers;
import com.gardanix.desktoplauncher.computerlauncher.network.BaseRequest;
import com.gardanix.desktoplauncher.computerlauncher.network.RequestManager;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.BannerResponse;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.comparison.InstanceProvider;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class StoreThemesActivities extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener {
    private static final String TAG = StoreThemesActivities.class.getName();

    private RelativeLayout backLayout;
    private ImageView backButton;
    private LinearLayout rootLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SliderLayout sliderLayout;
    private TabPagerAdapter tabAdapter;

    private void setupViewPager(ViewPager viewPager) {
        // With three tabs, an offscreen limit of 3 keeps every fragment alive while switching tabs
        // instead of rebuilding them.
        viewPager.setOffscreenPageLimit(3);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new HotThemesFragment(), getResources().getString(R.string.themes_hot_fragment_name_first));
        tabAdapter.addFragment(new AllThemesFragment(), getResources().getString(R.string.themes_all_fragment_name_first));
        tabAdapter.addFragment(new MyThemesFragment(), getResources().getString(R.string.themes_my_themes_fragment_name_first));
        viewPager.setAdapter(tabAdapter);
    }

    /**
     * Builds one text slide per distinct banner name. Because the banners are keyed by name in a
     * HashMap, two banners with the same name collapse to the URL of the later one, and the slides
     * follow HashMap iteration order, not the order in the response.
     */
    private void setupSliders(BannerResponse banners) {
        HashMap<String, String> bannerUrls = new HashMap<>();
        for (int i = 0; i < banners.getBanners().size(); i++) {
            bannerUrls.put(banners.getBanners().get(i).getName(), banners.getBanners().get(i).getUrl());
        }
        for (String name : bannerUrls.keySet()) {
            TextSliderView slider = new TextSliderView(this);
            // initialize a slide
            slider
                    .description(name)
                    .image(bannerUrls.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            slider.bundle(new Bundle());
            // The banner name is stored in the slide's bundle under "extra", so a click handler
            // can tell slides apart.
            slider.getBundle().putString("extra", name);
            sliderLayout.addSlider(slider);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(2000);
        sliderLayout.setPresetTransformer(1);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    private void initLibraryConfig() {
        Config.cc();
    }

    private void showEnableInternetDialog() {
        EnableInternetDialog connectInternetDialog = new EnableInternetDialog(this);
        try {
            // The dialog is shown only while the activity is not finishing. Any exception from
            // showing it is caught and printed.
            if (!isFinishing()) {
                connectInternetDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBanners() {
        // The request parameters name the theme module's "getbanner" action with unit width and
        // height. On success the body goes straight to setupSliders, and on error the message is
        // only logged, leaving the slider empty.
        ScreenInfo info = new ScreenInfo();
        /** request the banners of the theme module */
        info.setName("theme");
        info.setValue("getbanner");
        info.setHeight(1);
        info.setWidth(1);
        RequestManager.getInstance(this).loadBanners(new BaseRequest.ThemeCallback() {
            @Override
            public void onSuccess(Response<BannerResponse> response) {
                setupSliders(response.body());
            }

            @Override
            public void onError(String error) {
                InstanceProvider.getInstance().log(TAG, error);
            }
        }, info);
    }

    private void registerEventBus() {
        try {
            // The isRegistered check keeps a second call from throwing on a duplicate
            // registration.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * This subscriber uses EventBus's default thread mode, which delivers on the posting thread.
     * Keys other than the one handled are ignored.
     */
    @Subscribe
    public void onPrefEvent(PrefItem event) {
        switch (event.getKey()) {
            case "ON_CONNECTED_INTERNET_STORE_THEME": {
                loadBanners();
                break;
            }
        }
    }

    private void bindViews() {
        backLayout = findViewById(R.id.rll_store_theme_activity__back);
        backButton = findViewById(R.id.imv_store_theme_activity__back);
        rootLayout = findViewById(R.id.lnl_store_theme_activity__root);
        tabLayout = findViewById(R.id.tbl_store_theme_activity__tabs);
        viewPager = findViewById(R.id.vpg_store_theme_activity__pager);
        sliderLayout = findViewById(R.id.slider);
        // Only the back container gets a click listener. The backButton image inside it is bound
        // but has none of its own.
        backLayout.setOnClickListener(this);
    }

    private void setupTabs() {
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            StoreThemesActivities.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_themes_first);
        bindViews();
        initLibraryConfig();
        setupTabs();
        registerEventBus();
        // Connectivity is checked once at creation. Later connections reach this screen only
        // through the EventBus event handled in onPrefEvent.
        if (ConnectionInternetReceivers.isNetworkConnected(StoreThemesActivities.this.getApplication())) {
            loadBanners();
        } else {
            showEnableInternetDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request manager is released and the EventBus subscription dropped here, matching the
        // registration in onCreate so events stop reaching a destroyed activity.
        RequestManager.getInstance(this).release();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.resume();
    }

}
