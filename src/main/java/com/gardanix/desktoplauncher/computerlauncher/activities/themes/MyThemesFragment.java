/*
 * Shows a vertical list with a default theme entry first, followed by the themes saved on the
 * device, and applies the one the user picks. setupData registers on the default EventBus and then
 * builds the list, so initViews must already have set up the RecyclerView. The adapter reports a
 * pick through onApply, which hands it to ThemeManager. Download and delete events reload the
 * saved themes from FileUtils into the adapter.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.themes;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.adapters.MyThemesAdapter;
import com.gardanix.desktoplauncher.computerlauncher.managers.ThemeManager;
import com.gardanix.desktoplauncher.computerlauncher.my_bases.base.BaseFragment;
import com.gardanix.desktoplauncher.computerlauncher.my_model.events.PrefItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.LauncherEntry;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.FileUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyThemesFragment extends BaseFragment implements MyThemesAdapter.OnThemeApplyListener{

    private static final String TAG = MyThemesFragment.class.getName();
    /**
     * The list given to the adapter; after loadMyThemes its first element is the default theme.
     */
    private ArrayList<LauncherEntry> themes = new ArrayList<>();
    private RecyclerView recyclerView;
    private MyThemesAdapter adapter;


    @Override
    protected void setupData() {
        registerEventBus();
        loadMyThemes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_themes_first,container,false);


    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.rcv_my_themes_fragment__my_list);
        // A single vertical, non-reversed column; the adapter is set later in loadMyThemes.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
    }

    private void loadMyThemes() {
        // The default theme goes in first, which is why onApply treats position 0 specially.
        themes.add(ThemeManager.createDefaultTheme());
        themes.addAll(FileUtils.loadThemeList());
        adapter = new MyThemesAdapter(getContext(),themes);
        recyclerView.setAdapter(adapter);
        // The listener is attached after the adapter is set on the list, so it covers every tap
        // the adapter reports.
        adapter.setOnApplyListener(this);
    }

    @Override
    public void onApply(Context context, int position, LauncherEntry entry) {
        // Position 0 is the entry from createDefaultTheme, so only a change notification is sent
        // for it; any other position passes that entry to applyTheme.
        if (position == 0) {
            ThemeManager.notifyThemeChanged();
        } else {
            ThemeManager.applyTheme(context, entry);
        }
    }

    private void registerEventBus() {
        try {
            // Skips registering when already registered, since EventBus rejects a second register;
            // any EventBusException is printed and ignored.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrefEvent(PrefItem item) {
        switch (item.getKey()) {
            case "ON_DOWNLOAD_THEME_COMPLETED":
                Log.e(TAG, "onPrefEvent: mytheme");
                if (themes!=null) {
                    // The list is refilled in place with only the saved themes from FileUtils,
                    // then passed to the adapter.
                    themes.clear();
                    themes.addAll(FileUtils.loadThemeList());
                }
                if (adapter!=null){
                    adapter.updateData(themes);

                }
                break;
            case "ON_THEME_DELETE_UPDATE_MY_THEME":
                // Passes a freshly loaded list, not the themes field, so the field is left as it
                // was.
                if (adapter != null)
                    adapter.updateData(FileUtils.loadThemeList());
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
