/*
 * Builds the launcher's start-menu panel, a LinearLayout that slides into and out of a parent
 * ViewGroup. The constructor inflates the layout, binds views and starts a weather request. It
 * then sets up three lists: a searchable list of all apps fed by ListTask, a two-column grid of
 * pinned tiles that also shows the date and weather, and a grid of promoted apps shown only while
 * ToggleNotifier is disabled. show() and hide() animate the panel and keep the showStart flag, the
 * MainActivities start highlight and the close-start preference in step. Several close paths show
 * the "ad_close_start" ad instead of hiding when ToggleNotifier is off and the network is
 * connected. Public refresh methods let outside code push install changes, pinned items and
 * promoted app lists into the adapters.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.compat.Config;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.Circle;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.RateDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.SettingLauncherActivities;
import com.gardanix.desktoplauncher.computerlauncher.adapter.AppListAdapter;
import com.gardanix.desktoplauncher.computerlauncher.adapter.MoreAppsAdapter;
import com.gardanix.desktoplauncher.computerlauncher.adapter.StartMenuAdapter;
import com.gardanix.desktoplauncher.computerlauncher.animation.SimpleViewAnimations;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.config.AppConfigLoader;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbTahomas;
import com.gardanix.desktoplauncher.computerlauncher.tasks.ImagePathsTask;
import com.gardanix.desktoplauncher.computerlauncher.tasks.ListTask;
import com.gardanix.desktoplauncher.computerlauncher.storage.FileSizeFormatter;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.network.weather.model.ForecastResponse;
import com.gardanix.desktoplauncher.computerlauncher.network.weather.model.icon.CodeMapper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.KeyboardUtils;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.TemperatureFormatter;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.screen_activities.LockScreenMainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_services.LockScreenServices;
import com.gardanix.desktoplauncher.computerlauncher.my_model.location.AppQuery;
import com.gardanix.desktoplauncher.computerlauncher.my_model.DayInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.WeatherItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.app.AppInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmNotice;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.ConnectionInternetReceivers;
import com.gardanix.desktoplauncher.computerlauncher.my_services.GPSLocationTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as its own click, touch, editor-action and app-list listener, so every control on the panel
 * is dispatched through the overridden methods below; the context passed in must be an Activity,
 * because several paths cast it to Activity to show ads.
 */
public class StartMenuView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener, AppListAdapter.OnAppActionListener {

    private static final String TAG = StartMenuView.class.getName();

    /**
     * Shared with every ListTask created here and used as the source list for search filtering;
     * the text watcher does no filtering while it is empty.
     */
    private ArrayList<AppInfo> allApps = new ArrayList<>();
    /**
     * Created in setupDefaultApps but not run there; show() executes it the first time the panel
     * opens.
     */
    private ListTask appsLoader;
    private AppListAdapter defaultAdapter;
    private MoreAppsAdapter moreAdapter;
    /**
     * Entries built from config records whose stored timestamp is at most 84,400,000 ms old;
     * handed to the adapter as its installed list when appsLoader reports back.
     */
    private ArrayList<AppInfo> recentApps;
    private Context context;
    private ImageView userIcon;
    private ImageView startIcon;
    private ImageView settingIcon;
    private ImageView powerIcon;
    /**
     * Time of the last show() call, checked against a 200 ms window so quick repeated toggles are
     * ignored.
     */
    private double lastClickTime;
    private EditText searchInput;
    private RecyclerView defaultAppList;
    private ProgressBar loadingBar;
    private LinearLayout startRootLayout;
    private LinearLayout startLayout;
    private RecyclerView pinAppList;
    private RecyclerView moreAppList;
    private TextViewRbLights removeAdwordText;
    private ImageView removeAdwordIcon;
    /**
     * Guards appsLoader.execute() so the loader is started only on the first show().
     */
    private boolean appsLoaded = false;
    /**
     * Captured once at construction and never reset here, so updateDayAndWeather reports the day
     * and date from when this view was created.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Tracks only the inner startLayout side panel toggled by the start icon, not whether the
     * whole menu is open.
     */
    public boolean startOpened = false;
    private StartMenuAdapter pinAdapter;
    private boolean dataLoaded = false;
    /**
     * Set when a forecast has been applied; while true, updateLocation skips the request until ten
     * minutes have passed since lastLocationTime.
     */
    private boolean weatherLoaded = false;
    private String temperature;
    private String dayName;

    /**
     * True while the panel counts as open; show() with this set closes the panel (or shows the ad)
     * instead of opening it, and hide() clears it.
     */
    private boolean showStart;
    /**
     * Keyed by package name; remembers installed promoted apps already written to the repository
     * so repeated refreshAppList calls insert each package once, and drops a package when it is no
     * longer installed.
     */
    private HashMap<String, RealmAppInfo> selectedApps = new HashMap<>();
    private ViewGroup parentView;
    private int launchCount;
    /**
     * Time the last forecast was applied, compared with the ten-minute window in updateLocation.
     */
    private long lastLocationTime;

    public StartMenuView(Context context, ViewGroup parentView) {
        super(context);
        this.context = context;
        this.parentView = parentView;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            // Inflation must come before bindViews, because every findViewById there looks for
            // children of this inflated layout.
            layoutInflater.inflate(R.layout.partial_taskbar_start_first, this);
        }
        // Touches on the parent reach onTouch, which hides the keyboard and may close the panel on
        // ACTION_DOWN.
        parentView.setOnTouchListener(this);
        this.bindViews();
        // Key events reach this listener only while the view holds focus, which show() requests;
        // it acts on the back key's ACTION_UP and returns true for every key and action, so all
        // keys are consumed here.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back either shows the close ad (ToggleNotifier off and network
                        // connected) or hides the panel directly; in the ad path the panel is not
                        // hidden here.
                        if (!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(StartMenuView.this.context)) {
                            AdHelper.showAd((Activity) StartMenuView.this.context, "ad_close_start");
                        } else {
                            hide();
                        }
                    }
                }
                return true;
            }
        });
        // Starts empty and is filled by the task's callback; this same list object is what
        // setPinnedApps hands to the pinned adapter below.
        final ArrayList<String> pathList = new ArrayList<>();
        ((ImagePathsTask) new ImagePathsTask(context).execute())
                .setCallback(new ImagePathsTask.ImagePathsCallback() {
                    @Override
                    public void onPaths(ArrayList<String> paths) {
                        if (paths != null && paths.size() > 0) {
                            pathList.addAll(paths);
                        }
                    }
                });
        // Starts the weather request; its result is applied on the main thread through pinAdapter,
        // which setPinnedApps creates just after.
        updateLocation();
        // Must run before the listener assignment at the end, since it creates defaultAdapter.
        setupDefaultApps();
        setPinnedApps(pathList);
        // The call in bindViews ran before pinAdapter existed and so did nothing; this call, after
        // setPinnedApps, is the one that puts the day and placeholder weather into the grid.
        updateDayAndWeather();

        // When ToggleNotifier is enabled, setupMoreApps is skipped and moreAdapter stays null.
        if (!ToggleNotifier.getInstance().isEnabled()) {
            moreAppList.setVisibility(View.VISIBLE);
            this.setupMoreApps();
        } else
            moreAppList.setVisibility(View.GONE);

        // Routes app-list actions to onAction, which closes the panel.
        defaultAdapter.setListener(this);
    }

    /**
     * Requests a forecast for the given coordinates through AppConfigLoader; onFailure does
     * nothing, so weatherLoaded stays false and the next updateLocation call tries again.
     */
    private void loadWeather(final AppQuery appQuery) {
        try {
            AppConfigLoader.getInstance(context).loadConfig(context, new AppConfigLoader.AppLoadListener() {
                @Override
                public void onSuccess(final ForecastResponse response) {
                    try {
                        // The whole chain down to the condition's temperature string is checked
                        // for null before anything is read; a response missing any link is
                        // ignored.
                        if (response != null && response.getQuery() != null && response.getQuery().getResults() != null && response.getQuery().getResults().getChannel() != null && response.getQuery().getResults().getChannel().getItem() != null && response.getQuery().getResults().getChannel().getItem().getCondition() != null && response.getQuery().getResults().getChannel().getItem().getCondition().getTemp() != null) {
                            Log.e(TAG, " onSuccess 1: ");
                            // Re-emits the already received response once, subscribed on the io
                            // scheduler and observed on the Android main thread, so pinAdapter is
                            // updated from the UI thread.
                            Observable.create(new io.reactivex.ObservableOnSubscribe<ForecastResponse>() {
                                @Override
                                public void subscribe(ObservableEmitter<ForecastResponse> emitter) {
                                    Log.e(TAG, " onSubscribe 1: ");
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                }
                            })
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new io.reactivex.Observer() {
                                        // Called from onNext, which casts the raw Observer's item
                                        // to ForecastResponse and forwards it here.
                                        public void onForecast(ForecastResponse forecastResponse) {
                                            // The temperature string is parsed as a double, passed
                                            // through fahrenheitToCelsius and rounded with
                                            // Math.round, so a converted value of 20.6 becomes 21
                                            // before formatDecimal turns it into text.
                                            final long temp = Math.round(TemperatureFormatter.getInstance(getContext()).fahrenheitToCelsius(
                                                    Double.parseDouble(response.getQuery().getResults().getChannel().getItem().getCondition().getTemp())));
                                            Log.e(TAG, " onNext : " + TemperatureFormatter.getInstance(getContext()).fahrenheitToCelsius(
                                                    Double.parseDouble(response.getQuery().getResults().getChannel().getItem().getCondition().getTemp())));
                                            temperature = TemperatureFormatter.getInstance(getContext()).formatDecimal(temp);
                                            pinAdapter.setWeatherData(new WeatherItem(response.getQuery().getResults().getChannel().getItem().getCondition().getText(),
                                                    temperature.concat("\u2070C"),
                                                    CodeMapper.lookupChar(response.getQuery().getResults().getChannel().getItem().getCondition().getCode()),
                                                    response.getQuery().getResults().getChannel().getLocation().getCity()));
                                            // Marks the forecast as applied and stamps the time
                                            // that updateLocation uses for its ten-minute reload
                                            // window.
                                            weatherLoaded = true;
                                            lastLocationTime = System.currentTimeMillis();
                                        }

                                        @Override
                                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                                            Log.e(TAG, " onNext : " + disposable.isDisposed());
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.e(TAG, "onError: " + e.getMessage());
                                        }

                                        @Override
                                        public void onNext(Object o) {
                                            onForecast((ForecastResponse) o);
                                        }

                                        @Override
                                        public void onComplete() {
                                            Log.e(TAG, "onComplete: ");
                                        }
                                    });

                        }
                    } catch (Exception e) {
                        // Any exception while reading the response is printed and dropped, leaving
                        // the placeholder weather in place.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                }
            }, appQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pinned tiles are laid out two per row vertically; the adapter is seeded from the
     * repository's start records plus the image path list.
     */
    private void setPinnedApps(ArrayList<String> path) {
        this.pinAppList.setLayoutManager(new GridLayoutManager(this.getContext(), 2, GridLayoutManager.VERTICAL, false));
        this.pinAdapter = new StartMenuAdapter(this.getContext(),
                ItemRepository.getInstance(getContext()).queryStartRecords(), path);
        this.pinAppList.setAdapter(this.pinAdapter);
    }

    /**
     * The promoted grid starts empty; refreshAppList later fills it through setItems.
     */
    private void setupMoreApps() {
        ArrayList<RealmAppInfo> moreList = new ArrayList<>();
        this.moreAppList.setLayoutManager(new GridLayoutManager(this.getContext(), 2, GridLayoutManager.VERTICAL, false));
        this.moreAdapter = new MoreAppsAdapter(context, moreList);
        this.moreAppList.setAdapter(moreAdapter);
    }

    /**
     * The adapter wraps allApps directly; recent apps come from config records whose name holds a
     * millisecond timestamp, included when now minus that value is at most 84,400,000.
     */
    private void setupDefaultApps() {
        this.defaultAppList.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.defaultAdapter = new AppListAdapter(this.allApps, this.defaultAppList);
        this.defaultAppList.setAdapter(this.defaultAdapter);
        recentApps = new ArrayList<>();
        if (ItemRepository.getInstance(context).queryConfigs().size() > 0) {
            for (RealmNotice conf : ItemRepository.getInstance(context).queryConfigs()) {
                if (conf != null && conf.getName() != null && !conf.getName().equals("")) {
                    // Example: a name stamped 3,600,000 ms ago gives 3,600,000 and is included;
                    // one stamped 90,000,000 ms ago is skipped here and deleted by the purge in
                    // show(), which uses the same threshold with the opposite comparison.
                    long installedTime = System.currentTimeMillis() - Long.parseLong(conf.getName());
                    if (installedTime <= 84400000L) {
                        // Maps the record onto an AppInfo: label from the name, class name from
                        // the summary, package from the alias and sort order from the rank.
                        AppInfo recentApp = new AppInfo();
                        if (conf.getName() != null)
                            recentApp.setLabel(conf.getName());
                        recentApp.setClassName(conf.getSummary());
                        recentApp.setPackageName(conf.getAlias());
                        recentApp.setSortOrder(conf.getRank());
                        recentApps.add(recentApp);
                    }
                }
            }
        }

        // The callback fills the adapter with the recent list and the loaded apps, rebuilds the
        // section headers, refreshes the list and hides the spinner, then marks the data as
        // loaded.
        this.appsLoader = new ListTask(this.getContext(), allApps, new ListTask.Callback() {
            @Override
            public void onResult(ArrayList<AppInfo> appList) {
                if (defaultAdapter != null) {
                    defaultAdapter.setInstalledApps(recentApps);
                    defaultAdapter.setApps(appList);
                    defaultAdapter.buildSections();
                    defaultAdapter.notifyDataSetChanged();
                    loadingBar.setVisibility(View.GONE);
                }
                dataLoaded = true;
            }
        });

        this.searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
            }
        });

        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "afterTextChanged: " + s.toString());
                // Empty text is never stored; the list is filtered by the field's own text.
                if (!s.toString().equals("")) {
                    AppPreferences.setText(context, s.toString());
                }
                // Filtering replaces the adapter's visible items with FileSizeFormatter.filter's
                // result for the current text; when hide() clears the field this runs with an
                // empty string and the list is re-filtered by it.
                if (allApps.size() > 0) {
                    try {
                        defaultAdapter.replaceApps(FileSizeFormatter.filter(s.toString(), allApps));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged: " + s);
            }
        });
    }

    /**
     * Requests the "ad_close_start" placement that the close paths later show; show() calls it
     * only when ToggleNotifier is off and the network is connected.
     */
    private void loadCloseAd() {
        AdHelper.loadAd((Activity) context, "ad_close_start");
    }

    /**
     * Looks up every child view, wires the icons and their text labels to onClick, sets the
     * spinner drawable and ad visibility, applies layout params and plays the list's entry
     * animation.
     */
    private void bindViews() {

        this.userIcon = this.findViewById(R.id.iv_partial_taskbar__user);
        this.startIcon = this.findViewById(R.id.iv_partial_taskbar__start);
        this.settingIcon = this.findViewById(R.id.iv_partial_taskbar__setting);
        this.powerIcon = this.findViewById(R.id.iv_partial_taskbar__power);
        this.searchInput = this.findViewById(R.id.edt_partial_taskbar__search);
        this.defaultAppList = this.findViewById(R.id.rcv_partial_taskbar__list_default_app);
        this.pinAppList = this.findViewById(R.id.rcv_partial_taskbar__list_pin_app);
        this.moreAppList = this.findViewById(R.id.rcv_partial_taskbar__list_more_app);
        loadingBar = this.findViewById(R.id.pgb_task_bar__start__load);
        // Lets the panel take focus in touch mode so the back-key listener set in the constructor
        // can receive events.
        this.setFocusableInTouchMode(true);

        final LinearLayout startRootMenuLayout = this.findViewById(R.id.lnl_partial_taskbar__menu);
        // This local shadows the startRootLayout field, which is assigned from a different id on
        // the next line; only the local gets the click listener further down.
        final LinearLayout startRootLayout = this.findViewById(R.id.lnl_partial_taskbar_start__root);
        this.startRootLayout = findViewById(R.id.lnl_partial_taskbar__start_root_main);
        this.startLayout = findViewById(R.id.lnl_partial_taskbar__start_start);
        TextViewRbTahomas startText = findViewById(R.id.txv_partial_taskbar__start_start);
        TextViewRbLights userText = findViewById(R.id.txv_partial_taskbar__start_user);
        this.removeAdwordText = findViewById(R.id.txv_partial_taskbar__start_remove_adword);
        this.removeAdwordIcon = findViewById(R.id.iv_partial_taskbar__remove_adword);
        TextViewRbLights settingText = findViewById(R.id.txv_partial_taskbar__start__setting);
        TextViewRbLights powerText = findViewById(R.id.txv_partial_taskbar__start__power);

        // Consumes clicks so they don't reach the layouts behind the start panel
        this.startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        this.searchInput.setOnEditorActionListener(this);

        startText.setOnClickListener(this);
        removeAdwordIcon.setOnClickListener(this);
        userText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        powerText.setOnClickListener(this);
        removeAdwordText.setOnClickListener(this);


        // A SpinKit Circle replaces the progress bar's default indeterminate drawable.
        final Circle spinKitStyle = new Circle();
        this.loadingBar.setIndeterminateDrawable(spinKitStyle);

        // Must follow the lookups above, since it changes the visibility of the remove-ad views
        // and moreAppList.
        updateAdVisibility();

        // Fills the parent in both directions with weight 1 when attached.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
        // The app list plays its bottom-to-top animation once, at binding time.
        final Animation startAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_start_down_to_up_1);
        this.defaultAppList.startAnimation(startAnimation);

        this.settingIcon.setOnClickListener(this);
        this.powerIcon.setOnClickListener(this);
        this.userIcon.setOnClickListener(this);

        this.startIcon.setOnClickListener(this);
        // Tapping the outer menu area follows the same close-or-ad rule as the back key, and
        // clears the taskbar start highlight in both branches.
        startRootMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(context))
                    AdHelper.showAd((Activity) context, "ad_close_start");
                else
                    hide();
                MainActivities.getInstance().setStartHighlight(false);
            }
        });
        // Clicks on this area reach onClick, whose switch has no case for its id, so they are
        // taken without any action.
        startRootLayout.setOnClickListener(this);
        // pinAdapter is still null here, so this call changes nothing; the constructor repeats it
        // later.
        updateDayAndWeather();

    }

    /**
     * When isStateSwitchOff returns false, a toast asks the user to enable the lock and
     * LockScreenMainActivities is opened; otherwise the running LockScreenServices instance shows
     * the lock, and nothing happens if there is none.
     */
    private void openLockScreen() {
        if (!AppPreferences.isStateSwitchOff(getContext())) {
            ToastHelper.showToast(getContext(), getResources().getString(R.string.please_enable_lock));
            Intent lockIntent = new Intent(getContext(), LockScreenMainActivities.class);
            getContext().startActivity(lockIntent);
        } else {
            if (LockScreenServices.getInstance() != null)
                LockScreenServices.getInstance().showLock();
        }
    }

    /**
     * Does nothing unless the GPS tracker reports a provider; the coordinates go to the weather
     * request as strings.
     */
    public void updateLocation() {
        GPSLocationTracker gpsLocation = new GPSLocationTracker(getContext());
        if (gpsLocation.isProviderAvailable()) {
            double latitude = gpsLocation.getLatitude();
            double longitude = gpsLocation.getLongitude();
            AppQuery appQuery = new AppQuery(String.valueOf(latitude),
                    String.valueOf(longitude));
            if (!weatherLoaded)
                loadWeather(appQuery);
            else {
                // Allow the weather to be reloaded after ten minutes
                if (System.currentTimeMillis() - lastLocationTime > 600000L) {
                    weatherLoaded = false;
                }
            }
        }
    }

    /**
     * Splits a promoted app list by install state: uninstalled apps become TYPE_THIRD entries for
     * the promoted grid and are removed from the repository and from selectedApps; installed ones
     * become TYPE_FIRST and are written once per package.
     */
    public void refreshAppList(Context context, ArrayList<AdHelper.AdAppInfo> listApps) {
        try {
            ArrayList<RealmAppInfo> additionApps = new ArrayList<>();
            ArrayList<RealmAppInfo> keepApps = new ArrayList<>();
            if (listApps != null && listApps.size() > 0) {
                for (AdHelper.AdAppInfo ads : listApps) {
                    RealmAppInfo moreApp = new RealmAppInfo();
                    moreApp.setIconPath(ads.getName());
                    moreApp.setClassName(ads.getIcon());
                    moreApp.setLabel(ads.getPackageName());
                    moreApp.setPackageId(ads.getDescription());
                    moreApp.setDisplayTitle(ads.getLink());
                    moreApp.setAppId(ads.getBanner());
                    moreApp.setLabel(ads.getAppId());
                    // Example: with A installed and B not, the first call stores A and shows B; a
                    // second identical call inserts nothing since A is already in selectedApps; if
                    // A is later uninstalled it moves to the grid and its record and map entry are
                    // removed.
                    if (!AppLauncher.isPackageInstalled(context, ads.getPackageName())) {
                        moreApp.setPosition(RealmAppInfo.TYPE_THIRD);
                        additionApps.add(moreApp);
                        ItemRepository.getInstance(StartMenuView.this.context).removeRecordByPackage(moreApp);
                        if (selectedApps.containsKey(ads.getPackageName())) {
                            selectedApps.remove(ads.getPackageName());
                        }
                    } else {
                        moreApp.setPosition(RealmAppInfo.TYPE_FIRST);
                        if (!selectedApps.containsKey(ads.getPackageName())) {
                            selectedApps.put(ads.getPackageName(), moreApp);
                            keepApps.add(moreApp);
                        }
                    }

                }

            }
            // Only newly seen installed packages are inserted, then the pinned grid reloads from
            // storage and the promoted grid is replaced with this call's uninstalled list.
            if (keepApps.size() > 0) {
                ItemRepository.getInstance(context).insertRecords(keepApps);
            }
            pinAdapter.reloadApps();
            moreAdapter.setItems(additionApps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads allApps with a fresh ListTask after a package change; when it finishes, the adapter
     * marks the package as installed or removed, takes the new list and rebuilds its sections.
     */
    public void reloadApps(final Context context, final boolean installed, final String packageName) {
        ListTask task = new ListTask(context, allApps, new ListTask.Callback() {
            @Override
            public void onResult(ArrayList<AppInfo> appList) {
                if (defaultAdapter != null) {
                    if (installed)
                        defaultAdapter.updateInstalled(context, packageName, true);
                    else
                        defaultAdapter.updateInstalled(context, packageName, false);
                    defaultAdapter.setApps(appList);
                    defaultAdapter.buildSections();
                    defaultAdapter.notifyDataSetChanged();
                }
                // The spinner is hidden and the data marked loaded even when defaultAdapter is
                // null.
                loadingBar.setVisibility(View.GONE);
                dataLoaded = true;
            }
        });

        task.execute();

        // For an uninstall the pinned tile is removed at once, without waiting for the task to
        // finish.
        if (!installed)
            this.pinAdapter.removeAppByPackage(packageName);
    }

    /**
     * Forwards the new tile to the pinned adapter; nothing is persisted here.
     */
    public void addPinnedApp(RealmAppInfo appInfo) {
        this.pinAdapter.addApp(appInfo);
    }

    public void setColor(String color) {
    }

    /**
     * Invoked by the all-apps adapter; closes the panel, and hide() resets showStart to false as
     * part of that.
     */
    @Override
    public void onAction(boolean isAd) {
        showStart = isAd;
        hide();
    }


    public void show() {
        // Ignore repeated toggles within 200 ms
        if (System.currentTimeMillis() - this.lastClickTime <= 200) {
        } else {
            // showStart set means the panel already counts as open, so this call closes it, or
            // shows the close ad when ToggleNotifier is off and the network is connected.
            if (showStart) {
                if (!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(context))
                    AdHelper.showAd((Activity) context, "ad_close_start");
                else
                    hide();
            } else {
                // Slides the panel from the parent's height up to 0 over 100 ms; onAnimationStart
                // detaches the view while the animator runs and onAnimationEnd attaches it to
                // parentView.
                SimpleViewAnimations.animateSlideVertical(this, 100, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (animation.isRunning())
                            parentView.removeView(StartMenuView.this);
                        Config.cc();
                        parentView.addView(StartMenuView.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (animation.isRunning())
                            parentView.removeView(StartMenuView.this);
                    }
                }, parentView.getHeight(), 0);
                // Marked open right away rather than at animation end, so a later show() after the
                // 200 ms window takes the close path.
                showStart = true;
                // The full app list is loaded lazily, on the first opening only.
                if (!appsLoaded) {
                    appsLoader.execute();
                    appsLoaded = true;
                }
                // Focus is needed for the back-key listener to receive events while the panel is
                // open.
                this.setFocusableInTouchMode(true);
                this.requestFocus();
                updateLocation();
                AppPreferences.setCloseStart(context, true);
                MainActivities.getInstance().setStartHighlight(true);
                // Only with an empty search field is the keyboard hidden and the list reset to the
                // result of filtering with an empty string; text left in the field keeps its
                // filtered list.
                if (searchInput.getText().toString().equals("")) {
                    KeyboardUtils.hideKeyboard(searchInput);
                    defaultAdapter.replaceApps(FileSizeFormatter.filter("", allApps));
                }
                // Purges config records whose timestamp is more than 84,400,000 ms old, so the
                // recent list built at construction never includes them; a name that fails to
                // parse throws and the rest of the loop is skipped.
                try {
                    for (RealmNotice conf : ItemRepository.getInstance(context).queryConfigs()) {
                        if (conf != null && conf.getName() != null && !conf.getName().equals("")) {
                            long installedTime = System.currentTimeMillis() - Long.parseLong(conf.getName());
                            if (installedTime > 84400000L) {
                                ItemRepository.getInstance(context).removeConfigByPackage(conf.getSummary());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Preloads the close ad under the same ToggleNotifier and network check the close
                // paths use.
                if (!ToggleNotifier.getInstance().isEnabled() && ConnectionInternetReceivers.isNetworkConnected(context))
                    loadCloseAd();
            }
        }
        this.lastClickTime = System.currentTimeMillis();
    }


    /**
     * Ignores null items and items without a label; any exception from the adapter is printed.
     */
    public void removePinnedApp(RealmAppInfo appInfo) {
        try {
            if (appInfo != null && appInfo.getLabel() != null)
                this.pinAdapter.removeApp(appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Setting true makes the next show() call close the panel instead of opening it.
     */
    public void setShowStart(boolean showStart) {
        this.showStart = showStart;
    }

    /**
     * Slides the panel from 0 down to the parent's height over 100 ms and detaches it when the
     * animation ends; the state below is reset at once, not at animation end.
     */
    public void hide() {
        SimpleViewAnimations.animateSlideVertical(this, 100, new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parentView.removeView(StartMenuView.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        }, 0, parentView.getHeight());
        showStart = false;
        MainActivities.getInstance().setStartHighlight(false);
        // Clearing the field fires the text watcher, which stores nothing for empty text but
        // re-filters the list with it.
        searchInput.setText("");
        KeyboardUtils.hideKeyboard(searchInput);
        // Records the panel as closed, the counterpart of the true value written in show().
        AppPreferences.setCloseStart(context, false);
    }

    /**
     * Shows the close ad with no ToggleNotifier or network check, unlike the other close paths.
     */
    public void showExitAd() {
        AdHelper.showAd((Activity) context, "ad_close_start");
    }

    /**
     * Only moreAppList's visibility differs between the two branches; the remove-ad text and icon
     * are hidden either way.
     */
    public void updateAdVisibility() {
        if (ToggleNotifier.getInstance().isEnabled()) {
            removeAdwordText.setVisibility(View.GONE);
            removeAdwordIcon.setVisibility(View.GONE);
            moreAppList.setVisibility(View.GONE);
        } else {
            removeAdwordText.setVisibility(View.GONE);
            removeAdwordIcon.setVisibility(View.GONE);
            moreAppList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds an English day name from the stored calendar's DAY_OF_WEEK and sends it with the day
     * of the month to the pinned grid, then sets the weather tile to placeholder texts from
     * resources with an empty icon.
     */
    public void updateDayAndWeather() {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        dayName = "";
        switch (day) {
            case Calendar.SUNDAY:
                dayName += "Sunday";
                break;
            case Calendar.MONDAY:
                dayName += "Monday";
                break;
            case Calendar.TUESDAY:
                dayName += "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                dayName += "Wednesday";
                break;
            case Calendar.THURSDAY:
                dayName += "Thursday";
                break;
            case Calendar.FRIDAY:
                dayName += "Friday";
                break;
            case Calendar.SATURDAY:
                dayName += "Saturday";
                break;
        }
        // Before setPinnedApps runs there is no adapter, and the method returns without changes.
        if (pinAdapter != null) {
            pinAdapter.setDateData(new DayInfo(dayName, calendar.get(Calendar.DATE)));
            pinAdapter.setWeatherData(new WeatherItem(getContext().getResources().getString(R.string.request_weather_first),
                    getContext().getResources().getString(R.string.state_weather_first), "",
                    getContext().getResources().getString(R.string.state_weather_first)));
        }
    }

    /**
     * Redraws the pinned tiles without reloading their data.
     */
    public void refreshPinnedApps() {
        this.pinAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the all-apps adapter, drops the pinned grid's current child views, then asks the
     * pinned adapter to refresh all items.
     */
    public void refreshAll() {
        this.defaultAdapter.refresh();
        this.pinAppList.removeAllViews();
        this.pinAdapter.refreshAll();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_partial_taskbar__power:
                // The power icon shows the close ad unconditionally and then opens the lock
                // screen.
                this.showExitAd();
                openLockScreen();
                break;
            case R.id.iv_partial_taskbar__setting:
                // Resets the setting icon's image before opening the launcher settings screen.
                this.settingIcon.setImageResource(R.drawable.ic_task_bar_start_setting);
                Intent intent = new Intent(getContext(), SettingLauncherActivities.class);
                context.startActivity(intent);
                break;
            case R.id.iv_partial_taskbar__user:
                try {
                    if (context != null) {
                        // Opens the system sync settings; a failure to start it, such as no
                        // activity handling the action, is caught and printed.
                        context.startActivity(new Intent(android.provider.Settings.ACTION_SYNC_SETTINGS));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_partial_taskbar__start:
                // Toggles the inner start side panel with a slide-in or slide-out animation and
                // flips startOpened to match.
                if (!startOpened) {
                    startRootLayout.setBackground(getResources().getDrawable(R.drawable.bg_start_first));
                    startLayout.setVisibility(View.VISIBLE);
                    final Animation startAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.left_to_right_start_1);
                    this.startLayout.startAnimation(startAnimation);
                    startOpened = true;
                } else {
                    this.startLayout.setVisibility(View.GONE);
                    final Animation startAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.right_to_left_start_1);
                    this.startLayout.startAnimation(startAnimationOut);
                    // On closing, the root background is cleared after a single 200 ms timer
                    // rather than immediately.
                    new CountDownTimer(200, 200) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            startRootLayout.setBackground(null);
                        }
                    }.start();
                    startOpened = false;
                }
                break;
            case R.id.txv_partial_taskbar__start_start:
                // The text labels forward to their icons with performClick, so each label and its
                // icon share one code path.
                this.startIcon.performClick();
                break;
            case R.id.txv_partial_taskbar__start_remove_adword:
                // The remove-ad text stops with a toast when ToggleNotifier is enabled; otherwise
                // it continues into the icon case and starts a purchase restore.
                if (ToggleNotifier.getInstance().isEnabled()) {
                    ToastHelper.showToast(context, context.getResources().getString(R.string.ads_have_purchased_first));
                    return;
                }
                // falls through
            case R.id.iv_partial_taskbar__remove_adword:
                MainActivities.getInstance().restorePurchase();
                break;
            case R.id.txv_partial_taskbar__start_user:
                this.userIcon.performClick();
                break;
            case R.id.txv_partial_taskbar__start__setting:
                this.settingIcon.performClick();
                break;
            case R.id.txv_partial_taskbar__start__power:
                this.powerIcon.performClick();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            KeyboardUtils.hideKeyboard(this.searchInput);
        }

        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN on the parent is handled; the panel is hidden when ToggleNotifier is
        // enabled or the network is down, the same cases where the back key hides instead of
        // showing the ad.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideKeyboard(view);
            if (ToggleNotifier.getInstance().isEnabled() || !ConnectionInternetReceivers.isNetworkConnected(context)) {
                hide();
            }
        }
        // Returning false leaves the touch to the parent's own handling.
        return false;
    }

    /**
     * Same effect as setShowStart(true): the next show() takes the close path.
     */
    public void markStartShown() {
        this.showStart = true;
    }

    /**
     * While the first-show flag is set, each call adds one to the stored launch count; after
     * 120,000 ms since MainActivities started, a count above 15 shows RateDialog unless the app is
     * rated or the activity is finishing.
     */
    public void countLaunches() {
        if (AppPreferences.isRateFirstShowDialog(context)) {
            launchCount = AppPreferences.getRateDialogShowCondition(context);
            launchCount += 1;
            AppPreferences.setRateDialogShowCondition(context, launchCount);
        }
        if (System.currentTimeMillis() - MainActivities.getInstance().getStartTime() > 120000L)
            if (AppPreferences.getRateDialogShowCondition(context) > 15 && AppPreferences.isRateFirstShowDialog(context)) {
                if (!AppPreferences.isRated(context)) {
                    final RateDialog rateDialog = new RateDialog(context);
                    if (!MainActivities.getInstance().isFinishing()) {
                        rateDialog.show();
                    }
                }
                // The count is reset even when no dialog was shown; example: the 16th counted call
                // after two minutes sees 16 > 15, shows the dialog and resets to 0, so sixteen
                // more calls are needed.
                AppPreferences.setRateDialogShowCondition(context, 0);
            }
    }
}
