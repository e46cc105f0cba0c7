/*
 * Shows the detail page of one theme taken from the launching intent and lets the user download,
 * delete or apply it, while a two-column grid lists suggested themes fetched from the server.
 * onCreate looks up the views, starts the suggestion request, binds the intent's theme, strikes
 * through the old price and registers on the default EventBus. The theme the buttons act on is
 * held in themeSettingsBuilder, settingsBuilder, keyTheme and titleTheme: bind and onThemeClick
 * set them and onClick reads them. The price row, apply row and download button are switched by
 * the new price and by whether the theme's key appears in the locally stored theme list. A
 * download-completed event and a delete both refresh the installed flags of the suggestion list.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.compat.Config;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import retrofit2.Response;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.adapters.SuggestThemesAdapter;
import com.gardanix.desktoplauncher.computerlauncher.managers.ThemeManager;
import com.gardanix.desktoplauncher.computerlauncher.network.BaseRequest;
import com.gardanix.desktoplauncher.computerlauncher.network.RequestManager;
import com.gardanix.desktoplauncher.computerlauncher.network.ServerSetting;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbBolds;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.comparison.InstanceProvider;
import com.gardanix.desktoplauncher.computerlauncher.my_model.events.PrefItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.DefaultSettingsBuilder;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.IconSettingsBuilder;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.ScreenInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.Settings.SettingsBuilder;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.ThemeSettingsBuilder;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.ThemeItem;
import com.gardanix.desktoplauncher.computerlauncher.theme_api.ThemeResponse;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AesCrypto;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.FileUtils;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ThemeDownloader;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.ConnectionInternetReceivers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click listener for its own buttons and as the suggestion adapter's theme-click
 * callback, so the activity itself is handed to both.
 */
public class DetailThemeActivities extends AppCompatActivity implements View.OnClickListener, SuggestThemesAdapter.OnThemeClickListener {
    /**
     * Tag for Log calls and for the error logging of the suggestion request.
     */
    private static final String TAG = DetailThemeActivities.class.getName();
    private RelativeLayout backLayout;
    private ImageView backImage;
    private TextViewRbLights titleText;
    private ImageView coverImage;
    private TextViewRbLights nameText;
    private TextViewRbBolds descriptionText;
    private ViewPager screenPager;

    private RecyclerView suggestRecycler;
    private SuggestThemesAdapter suggestAdapter;

    private TextViewRbLights oldPriceText;
    private TextViewRbLights newPriceText;
    private TextViewRbLights downloadButton;
    private LinearLayout priceLayout;
    private LinearLayout applyLayout;
    private TextViewRbLights deleteText;
    private TextViewRbLights applyText;
    /**
     * Rebuilt on every tap of the delete text; only the latest builder is kept.
     */
    private MaterialStyledDialog.Builder materialStyledDialog;
    /**
     * Filled from the "put_theme_hot" extra. When non-null it wins over settingsBuilder in bind,
     * download and delete, so onThemeClick nulls it to hand control to the tapped suggestion.
     */
    private ThemeSettingsBuilder themeSettingsBuilder;
    /**
     * Filled from the "put_theme_all" extra or replaced by a tapped suggestion; used only while
     * themeSettingsBuilder is null.
     */
    private SettingsBuilder settingsBuilder;
    /**
     * keyTheme is matched against stored themes when applying; titleTheme becomes the delete
     * dialog's title.
     */
    private String keyTheme,titleTheme;
    /**
     * Appended to on each successful suggestion response and shared with the adapter, so installed
     * flags changed here show once notifyDataSetChanged runs.
     */
    private ArrayList<IconSettingsBuilder> suggestList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_theme_first);

        // initViews must run first, because showSuggestedThemes and bind write to the views and
        // the recycler it looks up.
        initViews();
        // showSuggestedThemes, reached from this request's callback, touches only the recycler,
        // the adapter and suggestList, not the detail views, so its timing relative to
        // readIntentThemeSetting does not change what the detail area shows.
        requestSuggestedThemes();
        readIntentThemeSetting();
        initStyledTextView();
        // The registration made here is undone in onDestroy.
        subscribeEvents();
        Config.cc();
    }

    private void initViews() {
        this.backLayout = findViewById(R.id.rll_store_theme_activity__back);
        this.backImage = findViewById(R.id.imv_store_theme_activity__back);
        this.titleText = findViewById(R.id.txv_detail_activity__title);

        this.coverImage = findViewById(R.id.imv_detail_activity_cover);
        this.nameText = findViewById(R.id.txv_item_detail_activity_name);
        this.descriptionText = findViewById(R.id.txv_detail_activity_des);

        this.screenPager = findViewById(R.id.vpg_detail_activity__screen_show);

        this.suggestRecycler = findViewById(R.id.rcv_detail_activity__screen_suggest);

        this.oldPriceText = findViewById(R.id.txv_detail_activity__price_old);
        this.newPriceText = findViewById(R.id.txv_detail_activity__price_new);
        this.downloadButton = findViewById(R.id.btn_detail_activity__download);
        this.priceLayout = findViewById(R.id.lnl_detail_activity__price);
        this.applyLayout = findViewById(R.id.lnl_detail_activity__apply);
        this.deleteText = findViewById(R.id.txv_detail_activity_delete);
        this.applyText = findViewById(R.id.txv_detail_activity__apply);

        this.backLayout.setOnClickListener(this);
        this.downloadButton.setOnClickListener(this);
        this.deleteText.setOnClickListener(this);
        this.applyText.setOnClickListener(this);

        // Two columns laid out vertically and not reversed, built with the application context.
        this.suggestRecycler.setLayoutManager(new GridLayoutManager(AppLauncher.getAppContext(), 2, GridLayoutManager.VERTICAL, false));
    }

    private void readIntentThemeSetting() {
        Bundle bundle = getIntent().getExtras();
        // A missing bundle or missing key leaves the field null; getSerializable returns null for
        // an absent key.
        themeSettingsBuilder = (ThemeSettingsBuilder) (bundle != null ? bundle.getSerializable("put_theme_hot") : null);
        // Only a DefaultSettingsBuilder is accepted from this extra, because of the cast.
        settingsBuilder = (DefaultSettingsBuilder) (bundle != null ? bundle.getSerializable("put_theme_all") : null);
        // When both extras are present the "hot" theme is shown; when neither is, nothing is bound
        // and keyTheme stays null, so apply finds no match.
        if (themeSettingsBuilder != null) {
            bind(themeSettingsBuilder);
        } else {
            if (settingsBuilder != null) {
                bind(settingsBuilder);
            }
        }

    }

    /**
     * The argument only selects the branch. The data is read from the matching field, which is
     * exactly what readIntentThemeSetting passes in.
     */
    private void bind(Object object) {
        if (object instanceof ThemeSettingsBuilder) {
            Glide.with(DetailThemeActivities.this).load(themeSettingsBuilder.getBannerUrl()).into(coverImage);
            titleText.setText(themeSettingsBuilder.getTitle());
            nameText.setText(themeSettingsBuilder.getTitle());
            descriptionText.setText(themeSettingsBuilder.getDescription());
            oldPriceText.setText(String.valueOf(themeSettingsBuilder.getOldPrice()));
            newPriceText.setText(String.valueOf(themeSettingsBuilder.getNewPrice()));
            // The test runs on the displayed text, so only a price whose String.valueOf form is
            // exactly "0" counts as free.
            String currentPrice = newPriceText.getText().toString();
            // A free theme shows the download button instead of the price
            if (currentPrice.equals("0")) {
                priceLayout.setVisibility(View.GONE);
                applyLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
            } else {
                priceLayout.setVisibility(View.VISIBLE);
                applyLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
            }
            // Runs after the price branch so that a theme already stored locally replaces both the
            // price row and the download button with the apply row.
            showApplyIfStored(themeSettingsBuilder.getKey());
            keyTheme = themeSettingsBuilder.getKey();
            titleTheme = themeSettingsBuilder.getTitle();
        } else {
            // Same binding as above for a theme passed through the "put_theme_all" extra.
            if (object instanceof DefaultSettingsBuilder) {
                Glide.with(DetailThemeActivities.this).load(settingsBuilder.getBannerUrl()).into(coverImage);

                titleText.setText(settingsBuilder.getTitle());
                nameText.setText(settingsBuilder.getTitle());
                descriptionText.setText(settingsBuilder.getDescription());
                oldPriceText.setText(String.valueOf(settingsBuilder.getOldPrice()));
                newPriceText.setText(String.valueOf(settingsBuilder.getNewPrice()));
                String currentPrice = newPriceText.getText().toString();
                if (currentPrice.equals("0")) {
                    priceLayout.setVisibility(View.GONE);
                    applyLayout.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                } else {
                    priceLayout.setVisibility(View.VISIBLE);
                    applyLayout.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                }
                // As above, a stored copy overrides the visibility chosen from the price.
                showApplyIfStored(settingsBuilder.getKey());
                keyTheme = settingsBuilder.getKey();
                titleTheme = settingsBuilder.getTitle();
            }
        }
    }

    // Shows the apply controls when the theme is already stored locally
    private void showApplyIfStored(String keyCode) {
        // A null keyCode skips every match, so the visibility set by the caller stays. With a key,
        // any stored entry whose key equals it switches to the apply row.
        for (int i = 0; i < FileUtils.loadThemeList().size(); i++) {
            if (keyCode != null) {
                if (FileUtils.loadThemeList().get(i).getKey().equals(keyCode)) {
                    priceLayout.setVisibility(View.GONE);
                    applyLayout.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                }
            }
        }
        // Sets the label even when the theme is not stored, although the apply row is then hidden.
        // A null keyCode always gets the apply text, because equals(null) is false.
        if(AppPreferences.getThemeDefault(this).equals(keyCode)){
            applyText.setText(R.string.theme_applied_first);
        }else{
            applyText.setText(R.string.theme_apply_first);
        }
    }

    private void showThemeApplied(final String keyCode){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    priceLayout.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                    applyLayout.setVisibility(View.VISIBLE);
                    // Passing true keeps the existing flags and only marks suggestions whose key
                    // is now in the stored list.
                    refreshInstalledFlags(true);
                }
            });
    }

    private void initStyledTextView() {
        // ORs the strike-through bit into the current flags so other paint flags set by the custom
        // view are kept.
        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void requestSuggestedThemes() {
        // Request parameters for loadThemes: name "theme", value "getSuggestTheme", and height and
        // width of 1.
        ScreenInfo screenInfo = new ScreenInfo();
        screenInfo.setName("theme");
        screenInfo.setValue("getSuggestTheme");
        screenInfo.setHeight(1);
        screenInfo.setWidth(1);
        RequestManager.getInstance(this).loadThemes(new BaseRequest.AppCallback() {
            @Override
            public void onSuccess(Response<ThemeResponse> response) {
                showSuggestedThemes(response);
            }

            @Override
            public void onError(String errorMessage) {
                // A failure is only logged. The grid stays empty and suggestAdapter stays null, so
                // later refreshInstalledFlags calls do nothing.
                InstanceProvider.getInstance().log(TAG, errorMessage);
            }
        }, screenInfo);
    }

    private void showSuggestedThemes(Response<ThemeResponse> response) {
        // Each ThemeItem in the response becomes one IconSettingsBuilder appended to suggestList.
        List<ThemeItem> items = response.body().getThemes();
        for (int i = 0; i < items.size(); i++) {
            // The chain's result is cast back to IconSettingsBuilder. The key comes from
            // getThemeId and the installed flag from getActive; refreshInstalledFlags later sets
            // that flag to true for themes stored locally.
            IconSettingsBuilder iconSettingsBuilder = (IconSettingsBuilder) new IconSettingsBuilder()
                    .setIdTheme(items.get(i).getIdTheme())
                    .setDownloadUrl(items.get(i).getDownloadUrl())
                    .setPrice(items.get(i).getPrice())
                    .setTitle(items.get(i).getTitle())
                    .setDescription(items.get(i).getDescription())
                    .setStatus(items.get(i).getStatus())
                    .setTime(items.get(i).getTime())
                    .setFeature(items.get(i).getFeature())
                    .setOldPrice(items.get(i).getOldPrice())
                    .setSellStatus(items.get(i).getSellStatus())
                    .setInstalled(items.get(i).getActive())
                    .setInstalled(items.get(i).getActive())
                    .setKey(items.get(i).getThemeId())
                    .setCount(items.get(i).getCount())
                    .setSuggest(items.get(i).isSuggest());
            // The banner path gets a decrypted prefix only when that value is non-empty
            if (AesCrypto.decrypt("q/hX5xgzJxJI5tKQF/pfO0+R8rQ/xxx7HWODjBTDRlyGeqyE+HTM3QGPUV6fcRjKC6olFd0D4vnJeVCBcmkySA==",
                    "AES_KEY_PLACEHOLDER") != null
                    && !AesCrypto.decrypt("q/hX5xgzJxJI5tKQF/pfO0+R8rQ/xxx7HWODjBTDRlyGeqyE+HTM3QGPUV6fcRjKC6olFd0D4vnJeVCBcmkySA==",
                    "AES_KEY_PLACEHOLDER").equals("")) {
                // Without a non-empty prefix, no banner URL is set here, not even the bare item
                // path; the server setting, when set, gives the prefix below.
                iconSettingsBuilder.setBannerUrl(AesCrypto.decrypt("q/hX5xgzJxJI5tKQF/pfO0+R8rQ/xxx7HWODjBTDRlyGeqyE+HTM3QGPUV6fcRjKC6olFd0D4vnJeVCBcmkySA==",
                        "AES_KEY_PLACEHOLDER").concat(items.get(i).getBannerUrl()));
            }
            // Runs after the decrypted-prefix step, so a non-null server URL overrides it. For
            // example, a URL "U" and an item path "p" give the banner "Up".
            if (ServerSetting.url() != null) iconSettingsBuilder.setBannerUrl(ServerSetting.url().concat(items.get(i).getBannerUrl()));
            // The builder itself, not the value build returns, is what goes into the list and the
            // adapter.
            iconSettingsBuilder.build();
            suggestList.add(iconSettingsBuilder);
        }
        // A new adapter is made over the same shared list each time a response arrives.
        suggestAdapter = new SuggestThemesAdapter(AppLauncher.getAppContext(), suggestList);
        suggestRecycler.setAdapter(suggestAdapter);
        // The activity is set as listener, so grid taps reach onThemeClick.
        suggestAdapter.setOnThemeClickListener(this);
        // Marks the freshly loaded suggestions that are already stored, keeping the flags taken
        // from the server.
        refreshInstalledFlags(true);
    }

    // Updates the flag of every suggested theme that is stored locally
    public void refreshInstalledFlags(boolean keepFlags) {
        // Before the suggestions arrive this does nothing. After that, entries whose key matches
        // a stored theme are set installed; with false (after a delete) all others are cleared.
        if(suggestAdapter!=null){
            // For example, with suggestions keyed A and B and only A stored, A becomes installed.
            // With false, B is also cleared, while with true B keeps its earlier flag.
            for (int i = 0; i < suggestList.size(); i++) {
                if (!keepFlags) {
                    suggestList.get(i).setInstalled(false);
                }
                for (int j = 0; j < FileUtils.loadThemeList().size(); j++) {
                    if (FileUtils.loadThemeList().get(j).getKey().equals(suggestList.get(i).getKey())) {
                        suggestList.get(i).setInstalled(true);
                    }
                }
            }
            // The adapter reads suggestList directly, so one full refresh shows every flag change.
            suggestAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onPrefEvent(PrefItem prefItem) {
        // Only "ON_DOWNLOAD_THEME_COMPLETED" is handled; every other PrefItem key is ignored.
        switch (prefItem.getKey()) {
            case "ON_DOWNLOAD_THEME_COMPLETED":
                // Logged at error level although it is an ordinary event.
                Log.e(TAG, "onPrefEvent: THEME");
                showThemeApplied(prefItem.getSummary());
                break;
        }
    }

    private void registerEventBus() {
        try {
            // Registering a subscriber twice makes EventBus throw EventBusException, so an already
            // registered activity returns early. Any other such exception is only printed.
            if (EventBus.getDefault().isRegistered(this)) return;
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    private void subscribeEvents() {
        registerEventBus();
    }

    @Override
    public void onThemeClick(IconSettingsBuilder suggestedTheme) {
        // The tapped theme becomes the one Download, Delete and Apply act on.
        this.themeSettingsBuilder = null;
        // From now on download and delete act on the tapped theme through the settingsBuilder
        // branch.
        this.settingsBuilder = suggestedTheme;
        keyTheme = suggestedTheme.getKey();
        titleTheme = suggestedTheme.getTitle();
        Glide.with(DetailThemeActivities.this).load(suggestedTheme.getBannerUrl()).into(coverImage);

        titleText.setText(suggestedTheme.getTitle());
        nameText.setText(suggestedTheme.getTitle());
        descriptionText.setText(suggestedTheme.getDescription());

        oldPriceText.setText(String.valueOf(suggestedTheme.getOldPrice()));
        newPriceText.setText(String.valueOf(suggestedTheme.getNewPrice()));
        String currentPrice = newPriceText.getText().toString();
        // Same price rule as bind: only the text "0" shows the download button.
        if (currentPrice.equals("0")) {
            priceLayout.setVisibility(View.GONE);
            applyLayout.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            applyLayout.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        }
        // A tapped suggestion that is already stored shows the apply row, labelled "applied" when
        // it is the default theme.
        showApplyIfStored(suggestedTheme.getKey());
    }

    @Override
    public void onClick(View view) {
        // Each branch tests which view was tapped by identity against the fields set in initViews.
        if (view == backLayout) {
            finish();
        } else {
            if (view == downloadButton) {
                // The network is checked before any download. When offline only a toast is shown
                // and the view state stays the same.
                if (ConnectionInternetReceivers.isNetworkConnected(this)) {
                    // Any exception from the downloader is printed and swallowed. The switch to
                    // the apply row happens only when a "ON_DOWNLOAD_THEME_COMPLETED" event
                    // reaches onPrefEvent.
                    try{
                        if (themeSettingsBuilder != null) {
                            ThemeDownloader.downloadTheme(DetailThemeActivities.this, themeSettingsBuilder);
                        } else {
                            if (settingsBuilder != null) {
                                ThemeDownloader.downloadTheme(DetailThemeActivities.this, settingsBuilder);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    ToastHelper.showToast(this, "Can not connect to internet!");
                }

            } else {
                if (view == deleteText) {
                    // The dialog cannot be cancelled, so only OK or Cancel closes it. The deletion
                    // happens only on OK.
                    materialStyledDialog = new MaterialStyledDialog.Builder(this)
                            .setTitle(titleTheme)
                            .setDescription(getResources().getString(R.string.delete_theme_first))
                            .setCancelable(false)
                            .setStyle(Style.HEADER_WITH_ICON)
                            .setHeaderDrawable(getResources().getDrawable(R.mipmap.ic_icon_app))
                            .setPositiveText(getResources().getString(R.string.ok_first))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    if (themeSettingsBuilder != null) {
                                        // The path is themesDirectory followed directly by the
                                        // key, with no separator added, so "dir/" plus "k1" gives
                                        // "dir/k1".
                                        File file = new File(ThemeDownloader.themesDirectory + themeSettingsBuilder.getKey());
                                        FileUtils.deleteRecursive(file);
                                    } else {
                                        if (settingsBuilder != null) {
                                            File file = new File(ThemeDownloader.themesDirectory + settingsBuilder.getKey());
                                            FileUtils.deleteRecursive(file);
                                        }
                                    }
                                    ToastHelper.showToast(DetailThemeActivities.this, getResources().getString(R.string.delete_success_first));
                                    // After deletion the download button shows whatever the price
                                    // is, and the price and apply rows are hidden.
                                    priceLayout.setVisibility(View.GONE);
                                    applyLayout.setVisibility(View.GONE);
                                    downloadButton.setVisibility(View.VISIBLE);
                                    // Passing false clears every suggestion's flag first, so the
                                    // deleted theme loses its installed mark and only themes still
                                    // stored get it back.
                                    refreshInstalledFlags(false);

                                    // Posted on the default bus so other subscribers can react to
                                    // the deletion.
                                    EventBus.getDefault().post(new PrefItem("ON_THEME_DELETE_UPDATE_MY_THEME"));
                                    ThemeManager.notifyThemeChanged();
                                }
                            }).setNegativeText(getResources().getString(R.string.cancel_first))
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Cancel only closes the dialog; files and views are left
                                    // unchanged.
                                    dialog.dismiss();
                                }
                            });
                    materialStyledDialog.show();
                } else if (view == applyText) {
                    // Applies every stored theme whose key equals keyTheme and sets the label to
                    // "applied". A null keyTheme never matches, so nothing happens.
                    for (int i = 0; i < FileUtils.loadThemeList().size(); i++) {
                        if (FileUtils.loadThemeList().get(i).getKey().equals(keyTheme)) {
                            applyText.setText(R.string.theme_applied_first);
                            ThemeManager.applyTheme(this, FileUtils.loadThemeList().get(i));
                        }
                    }

                }
            }


        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ad pausing and resuming follow the activity's own pause and resume.
        AdHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.resume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Checked first because unregistering a subscriber that was never registered is not a
            // plain no-op in EventBus; any EventBusException is only printed.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }
}
