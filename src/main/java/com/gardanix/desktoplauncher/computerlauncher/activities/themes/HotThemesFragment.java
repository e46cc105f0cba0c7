/*
 * Loads the server's hot-themes list and shows it as a two-column grid, with themes already saved
 * on the device flagged as active. setupData registers on the default EventBus before sending the
 * request. On success each ThemeItem becomes a ThemeSettingsBuilder with a resolved banner URL,
 * and the list feeds RequestManager and a HotThemesAdapter. Download and delete events delivered
 * to onPrefEvent on the main thread rerun refreshSelection. Unlike the all-themes screen, that
 * refresh does nothing until the adapter exists, so events that arrive before the first load
 * change no flags. onDestroy removes the bus registration.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.themes;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Response;

import com.github.ybq.android.spinkit.style.Circle;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.adapters.HotThemesAdapter;
import com.gardanix.desktoplauncher.computerlauncher.network.BaseRequest;
import com.gardanix.desktoplauncher.computerlauncher.network.RequestManager;
import com.gardanix.desktoplauncher.computerlauncher.network.ServerSetting;
import com.gardanix.desktoplauncher.computerlauncher.my_bases.base.BaseFragment;
import com.gardanix.desktoplauncher.computerlauncher.my_model.events.PrefItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.ScreenInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.ThemeSettingsBuilder;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.ThemeItem;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.ThemeResponse;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AesCrypto;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.FileUtils;
import com.gardanix.desktoplauncher.computerlauncher.comparison.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotThemesFragment extends BaseFragment {
    private static final String TAG = HotThemesFragment.class.getName();

    private RecyclerView recyclerView;
    private HotThemesAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Builders for the hot themes in server order; filled by showHotThemes, with active flags
     * updated in place by refreshSelection.
     */
    private ArrayList<ThemeSettingsBuilder> themes = new ArrayList<>();


    @Override
    protected void setupData() {
        // Registering first means events posted during the request are delivered, though
        // refreshSelection ignores them until the adapter is set.
        registerEventBus();
        requestHotThemes();
    }

    /**
     * Identical to the all-themes request except for the value "getHotTheme". The callback uses
     * progressBar and recyclerView, so initViews must have run before it fires.
     */
    private void requestHotThemes() {
        RequestManager requestManager = RequestManager.getInstance(getContext());
        ScreenInfo screenInfo = new ScreenInfo();
        screenInfo.setName("theme");
        screenInfo.setValue("getHotTheme");
        screenInfo.setHeight(1);
        screenInfo.setWidth(1);
        requestManager.loadThemes(new BaseRequest.AppCallback() {
            @Override
            public void onSuccess(Response<ThemeResponse> response) {
                progressBar.setVisibility(View.GONE);
                showHotThemes(response);

            }

            @Override
            public void onError(String errorMessage) {
                InstanceProvider.getInstance().log(TAG, errorMessage);
                // A failed load leaves the spinner showing and the grid empty; the error is only
                // logged through InstanceProvider and the request is not sent again.
                progressBar.setVisibility(View.VISIBLE);
            }
        }, screenInfo);
    }

    /**
     * The guard avoids a second register call, which EventBus rejects; any EventBusException is
     * printed and swallowed.
     */
    private void registerEventBus() {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-null body and theme list; an empty list gives an empty grid, and the call to
     * refreshSelection still happens.
     */
    private void showHotThemes(Response<ThemeResponse> response) {
        List<ThemeItem> themeItems = response.body().getThemes();
        for (int i = 0; i < themeItems.size(); i++) {
            // Each server field is copied onto a fresh builder; the banner URL is resolved below.
            ThemeSettingsBuilder themeSettingsBuilder = (ThemeSettingsBuilder) new ThemeSettingsBuilder()
                    .setIdTheme(themeItems.get(i).getIdTheme())
                    .setDownloadUrl(themeItems.get(i).getDownloadUrl())
                    .setPrice(themeItems.get(i).getPrice())
                    .setTitle(themeItems.get(i).getTitle())
                    .setDescription(themeItems.get(i).getDescription())
                    .setStatus(themeItems.get(i).getStatus())
                    .setTime(themeItems.get(i).getTime())
                    .setFeature(themeItems.get(i).getFeature())
                    .setOldPrice(themeItems.get(i).getOldPrice())
                    .setSellStatus(themeItems.get(i).getSellStatus())
                    .setActive(themeItems.get(i).getActive())
                    .setActive(themeItems.get(i).getActive())
                    .setThemeId(themeItems.get(i).getThemeId())
                    .setCount(themeItems.get(i).getCount())
                    .setSuggest(themeItems.get(i).isSuggest());
            // The banner URL is the decrypted prefix with the item's banner path appended. It is
            // set only when decryption gives a non-null, non-empty string. The server setting, when
            // set, gives the prefix instead.
            if (AesCrypto.decrypt("q/hX5xgzJxJI5tKQF/pfO0+R8rQ/xxx7HWODjBTDRlyGeqyE+HTM3QGPUV6fcRjKC6olFd0D4vnJeVCBcmkySA==", "YOUR_16_CHAR_KEY") != null &&
                    !AesCrypto.decrypt("q/hX5xgzJxJI5tKQF/pfO0+R8rQ/xxx7HWODjBTDRlyGeqyE+HTM3QGPUV6fcRjKC6olFd0D4vnJeVCBcmkySA==", "YOUR_16_CHAR_KEY").equals("")) {
                themeSettingsBuilder.setResolvedUrl(AesCrypto.decrypt("q/hX5xgzJxJI5tKQF/pfO0+R8rQ/xxx7HWODjBTDRlyGeqyE+HTM3QGPUV6fcRjKC6olFd0D4vnJeVCBcmkySA==", "YOUR_16_CHAR_KEY").concat(themeItems.get(i).getBannerUrl()));

            }
            // Runs after the decrypted branch, so the server setting's prefix is kept whenever
            // both are present.
            if (ServerSetting.url() != null) themeSettingsBuilder.setResolvedUrl(ServerSetting.url().concat(themeItems.get(i).getBannerUrl()));
            // The builder is what gets stored; the result of build() is not kept.
            themeSettingsBuilder.build();
            themes.add(themeSettingsBuilder);
        }

        // The same list instance is shared with RequestManager through setHotThemes and with the
        // adapter.
        RequestManager.getInstance(getContext()).setHotThemes(themes);
        // A two-column grid that scrolls vertically, not reversed, over the same themes list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2,RecyclerView.VERTICAL,false));
        adapter = new HotThemesAdapter(getContext(), themes);
        recyclerView.setAdapter(adapter);
        // true keeps the active flags the server sent and adds saved themes; the adapter was set
        // just above, so the refresh is not skipped here.
        refreshSelection(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_themes_first,container,false);


    }

    /**
     * Matches each theme's themeId against every saved entry from FileUtils. Example: themes A and
     * B with only A saved and true passed: A becomes active and B keeps whatever flag it had.
     */
    private void refreshSelection(boolean keepFlags) {
        if (adapter != null) {
            for (int i = 0; i < themes.size(); i++) {
                // With false (after a delete) every flag is cleared first, so only themes still
                // saved become active again.
                if (!keepFlags) {
                    themes.get(i).setActive(false);
                }
                for (int j = 0; j < FileUtils.loadThemeList().size(); j++) {
                    if (FileUtils.loadThemeList().get(j).getThemeId().equals(themes.get(i).getThemeId())) {
                        themes.get(i).setActive(true);
                    }
                }
            }
            // Any exception from the adapter notification is printed and ignored, so the flag
            // changes above stay in place even if the grid does not redraw.
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.rcv_hot_themes_fragment__hot_list);
        progressBar = view.findViewById(R.id.pgb_hot_themes__load);
        Circle circle = new Circle();
        circle.setColor(Color.BLUE);
        // Swaps the bar's indeterminate drawable for a blue SpinKit Circle.
        progressBar.setIndeterminateDrawable(circle);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrefEvent(PrefItem item) {


            // A null key makes the String switch throw NullPointerException; keys other than these
            // two are ignored.
            switch (item.getKey()) {
                case "ON_DOWNLOAD_THEME_COMPLETED":
                    Log.e(TAG, "onPrefEvent: hot" );

                    refreshSelection(true);
                    break;
                case "ON_THEME_DELETE_UPDATE_MY_THEME":
                    refreshSelection( false);

                    break;
            }

    }

    /**
     * Unregisters so the default bus no longer keeps or calls this fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }
}
