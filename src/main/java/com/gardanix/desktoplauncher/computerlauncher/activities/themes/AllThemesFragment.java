/*
 * Fetches the full theme catalogue from the server and shows it as a two-column grid, flagging the
 * themes already saved on the device as active. setupData registers the fragment on the default
 * EventBus and then starts the request. On success each returned ThemeItem is copied into a
 * DefaultSettingsBuilder with a resolved banner URL, and the list is passed to RequestManager and
 * to the adapter. refreshSelection then marks saved themes, and reruns whenever onPrefEvent
 * receives a download or delete event on the main thread. The bus registration is removed in
 * onDestroy.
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
import com.gardanix.desktoplauncher.computerlauncher.adapters.AllThemesAdapter;
import com.gardanix.desktoplauncher.computerlauncher.network.BaseRequest;
import com.gardanix.desktoplauncher.computerlauncher.network.RequestManager;
import com.gardanix.desktoplauncher.computerlauncher.network.ServerSetting;
import com.gardanix.desktoplauncher.computerlauncher.my_bases.base.BaseFragment;
import com.gardanix.desktoplauncher.computerlauncher.my_model.events.PrefItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.DefaultSettingsBuilder;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.ScreenInfo;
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

public class AllThemesFragment extends BaseFragment {

    private static final String TAG = AllThemesFragment.class.getName();
    /**
     * One builder per server theme, in server order; showThemes appends to it and refreshSelection
     * rewrites the active flags in place, so the adapter sees both.
     */
    private ArrayList<DefaultSettingsBuilder> themes = new ArrayList<>();
    private AllThemesAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Registration comes before the request, so download or delete events posted while the list is
     * loading still reach onPrefEvent.
     */
    @Override
    protected void setupData() {
        registerEventBus();
        requestAllThemes();
    }

    /**
     * Describes the call with a ScreenInfo whose name is "theme" and value "getAllTheme"; the
     * hot-themes screen sends the same request with "getHotTheme". progressBar and recyclerView
     * must already be set by initViews when the callback runs.
     */
    private void requestAllThemes() {
        RequestManager requestManager = RequestManager.getInstance(getContext());
        ScreenInfo screenInfo = new ScreenInfo();
        screenInfo.setName("theme");
        screenInfo.setValue("getAllTheme");
        screenInfo.setHeight(1);
        screenInfo.setWidth(1);
        requestManager.loadThemes(new BaseRequest.AppCallback() {
            @Override
            public void onSuccess(Response<ThemeResponse> response) {
                progressBar.setVisibility(View.GONE);
                showThemes(response);

            }

            @Override
            public void onError(String errorMessage) {
                InstanceProvider.getInstance().log(TAG, errorMessage);
                // On failure the spinner stays visible and the grid stays empty; the message only
                // goes to the InstanceProvider log, and nothing retries.
                progressBar.setVisibility(View.VISIBLE);
            }
        }, screenInfo);
    }

    /**
     * The isRegistered check keeps a repeated setupData from registering twice, which EventBus
     * rejects with an exception; any EventBusException is printed and ignored.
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
     * Expects a non-null body with a non-null theme list; an empty list gives an empty grid, and
     * refreshSelection still runs.
     */
    private void showThemes(Response<ThemeResponse> response) {
        List<ThemeItem> themeItems = response.body().getThemes();
        for (int i = 0; i < themeItems.size(); i++) {
            // Copies every server field into a new builder; only the banner URL is worked out
            // separately below.
            DefaultSettingsBuilder themeSettingsBuilder = (DefaultSettingsBuilder) new DefaultSettingsBuilder()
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
            // set only when decryption gives a non-null, non-empty string; otherwise the resolved
            // URL stays unset. The server setting, when set, gives the prefix instead.
            if (AesCrypto.decrypt("q/hX5xgzJxJI5tKQF/pfO0+R8rQ/xxx7HWODjBTDRlyGeqyE+HTM3QGPUV6fcRjKC6olFd0D4vnJeVCBcmkySA==", "YOUR_16_CHAR_KEY") != null &&
                    !AesCrypto.decrypt("q/hX5xgzJxJI5tKQF/pfO0+R8rQ/xxx7HWODjBTDRlyGeqyE+HTM3QGPUV6fcRjKC6olFd0D4vnJeVCBcmkySA==", "YOUR_16_CHAR_KEY").equals("")) {

                themeSettingsBuilder.setResolvedUrl(AesCrypto.decrypt("q/hX5xgzJxJI5tKQF/pfO0+R8rQ/xxx7HWODjBTDRlyGeqyE+HTM3QGPUV6fcRjKC6olFd0D4vnJeVCBcmkySA==", "YOUR_16_CHAR_KEY").concat(themeItems.get(i).getBannerUrl()));
            }
            // This runs after the decrypted branch, so whenever both prefixes are available the
            // server setting's prefix is the one kept.
            if (ServerSetting.url() != null) themeSettingsBuilder.setResolvedUrl(ServerSetting.url().concat(themeItems.get(i).getBannerUrl()));
            // The builder itself, not the value build() returns, goes into the list, so the
            // adapter and refreshSelection work on the builder objects.
            themeSettingsBuilder.build();

            themes.add(themeSettingsBuilder);
        }

        // The list is handed to RequestManager before the grid is attached; the grid uses two
        // columns, scrolls vertically and is not reversed.
        RequestManager.getInstance(getContext()).setAllThemes(themes);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2,RecyclerView.VERTICAL,false));
        adapter = new AllThemesAdapter(getContext(), themes);
        recyclerView.setAdapter(adapter);
        // Passing true keeps any active flag the server sent and adds saved themes on top; for
        // example, a theme the server sent as inactive whose themeId matches a saved theme becomes
        // active.
        refreshSelection(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's view is attached to the container by the
        // fragment system, not here.
        return inflater.inflate(R.layout.fragment_all_themes_first,container,false);
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.rcv_all_themes_fragment__all_list);
        progressBar = view.findViewById(R.id.pgb_all_themes__load);
        // Replaces the bar's default indeterminate drawable with a blue SpinKit Circle.
        Circle circle = new Circle();
        circle.setColor(Color.BLUE);
        progressBar.setIndeterminateDrawable(circle);
    }

    /**
     * Sets active for every theme whose themeId matches a saved theme. With false (after a delete)
     * every flag is cleared first, so only themes still saved stay active.
     */
    public void refreshSelection(boolean keepFlags) {
        // Each theme is compared by themeId against every saved entry. Example: with themes A and
        // B, only B saved, and false passed, A ends up inactive and B active. Every saved entry
        // needs a non-null themeId, or equals throws.
        for (int i = 0; i < themes.size(); i++) {
            if (!keepFlags) {
                themes.get(i).setActive(false);
            }
            for (int j = 0; j < FileUtils.loadThemeList().size(); j++) {
                if (FileUtils.loadThemeList().get(j).getThemeId().equals(themes.get(i).getThemeId())) {
                    themes.get(i).setActive(true);
                }
            }
        }
        // adapter is null until showThemes has run; the themes are marked there again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Download completion marks matching themes active, and delete marks the ones no longer saved
     * inactive. Other keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrefEvent(PrefItem item) {

            // Switching on a null key throws NullPointerException; any unlisted key falls through
            // and leaves the list unchanged.
            switch (item.getKey()) {
                case "ON_DOWNLOAD_THEME_COMPLETED":
                    Log.e(TAG, "onPrefEvent: All");
                    refreshSelection(true);
                    break;
                case "ON_THEME_DELETE_UPDATE_MY_THEME":
                    refreshSelection(false);
                    break;
            }

    }

    /**
     * Unregistering stops the default bus from keeping and calling this fragment after it is
     * destroyed.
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
