/*
 * A slide-in search panel that inflates its own layout, attaches to and detaches from a parent
 * ViewGroup with vertical slide animations, and shows web search suggestions for the text typed
 * into its field. Typed text is sent to ThemeConfigLoader, and up to ten answers fill a
 * RecyclerView. Picking an answer or submitting from the keyboard opens BrowserLauncher and
 * empties the field, which puts the panel back into its idle look (animation, greeting, more-apps
 * list and ad area). While ToggleNotifier reports enabled, the ad and more-apps parts stay hidden.
 * The `visible` flag follows the slide state: toggle flips it, hide clears it, and every close
 * clears the browser highlight on MainActivities and sends a state broadcast.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.compat.Config;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.adapter.CortanaMoreAppsAdapter;
import com.gardanix.desktoplauncher.computerlauncher.adapter.SearchResultsAdapter;
import com.gardanix.desktoplauncher.computerlauncher.animation.SimpleViewAnimations;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.config.ThemeConfigLoader;
import com.gardanix.desktoplauncher.computerlauncher.config.ThemeConfigLoader.ThemeLoadListener;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbTahomas;
import com.gardanix.desktoplauncher.computerlauncher.my_model.pair.KeyValue;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.ConnectionInternetReceivers;
import com.gardanix.desktoplauncher.computerlauncher.search.model.Suggestion;
import com.gardanix.desktoplauncher.computerlauncher.search.model.SuggestionResponse;
import com.gardanix.desktoplauncher.computerlauncher.storage.FileSizeFormatter;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper.AdAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BrowserLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.KeyboardUtils;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

import java.util.ArrayList;

/**
 * Besides handling its own clicks, the view listens for editor actions on the search field so the
 * keyboard's search or Enter key can launch a search.
 */
public class CortanaPanelView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = CortanaPanelView.class.getName();
    /**
     * True from the moment toggle starts an open slide until toggle or hide starts a close slide;
     * it does not wait for the animations to end.
     */
    private boolean visible = false;
    /**
     * Backing list shared with suggestionAdapter, so it must be cleared or refilled in place and
     * then followed by a notify or replaceItems call.
     */
    private ArrayList<KeyValue> suggestions = new ArrayList<>();
    private SearchResultsAdapter suggestionAdapter;
    private Context context;

    private ViewGroup parentView;
    private LinearLayout suggestionPanel;

    private ImageView cortanaIcon;
    private TaskBarCortanaAnimPartials animView, animPartials;
    private LinearLayout rootLayout;
    private EditText searchInput;
    /**
     * Tracks the side panel opened from the icon; this is separate from `visible`, which tracks
     * the whole view.
     */
    private boolean panelOpen;
    private RecyclerView suggestionList, moreAppsList;
    /**
     * Time of the last toggle call, used to ignore toggles that arrive too soon after it.
     */
    private long lastToggleTime;

    /**
     * 0 means the no-internet toast may be shown; 1 means it has already been shown since the
     * connection was last seen as up.
     */
    private int noInternetFlag = 0;
    private TextViewRbLights helloText;
    private CortanaMoreAppsAdapter moreAppsAdapter;
    private LinearLayout adContainer;
    private NativeAd nativeAd;
    private LinearLayout nativeAdView;
    private LayoutInflater inflater;
    private ArrayList<AdAppInfo> moreApps = new ArrayList<>();
    private Handler handler = new Handler();

    /**
     * Inflation has to come before initViews because initViews looks up children with
     * findViewById, and setupSuggestions has to come after it because it uses the list and the
     * search field that initViews found.
     */
    public CortanaPanelView(Context context, ViewGroup parent) {
        super(context);
        this.context = context;
        parentView = parent;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.partial_taskbar_cortana_first, this);
        }
        initViews();

        // The listener returns true for every key, so all key events that reach this view are
        // consumed; only the release of Back closes the panel.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    hide();
                }
                return true;
            }
        });
        setupSuggestions();
    }
    /**
     * Finds the child views, wires click handling and picks the first visibility of the more-apps
     * list.
     */
    private void initViews() {
        RelativeLayout backgroundLayout = findViewById(R.id.rll_partial_cortana_list__suggest);
        rootLayout = findViewById(R.id.lnl_partial_task_bar__cortana_root_main);
        animView = findViewById(R.id.lnl_partial_cortana_animation);
        suggestionPanel = findViewById(R.id.lnl_partial_taskbar__cortana_cortana);
        TextViewRbTahomas cortanaText = findViewById(R.id.txv_partial_task_bar__cortana_cortana);
        suggestionList = findViewById(R.id.rcv_partial_cortana_list__suggest);
        cortanaIcon = findViewById(R.id.iv_partial_cortana__cortana);
        searchInput = findViewById(R.id.edt_partial_cortana__search);
        helloText = findViewById(R.id.txv_partial_cortana_hello);
        moreAppsList = findViewById(R.id.rcv_partial_cortana_choose_more_app);
        adContainer = findViewById(R.id.lnl_cortana_admob_native);

        setFocusableInTouchMode(false);
        // The native ad layout is only inflated while the toggle is off; an inflation failure is
        // printed and leaves nativeAdView null.
        if (!ToggleNotifier.getInstance().isEnabled()) {
            inflater = LayoutInflater.from(context);
            try {
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ads_face_first, adContainer, false);
            }catch (Exception e){
                e.printStackTrace();
            }


        }
        searchInput.requestFocus();

        // Tapping the area around the panel closes it, while taps on rootLayout are absorbed
        // below.
        backgroundLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        cortanaIcon.setOnClickListener(this);
        // Swallow clicks so they don't reach the background, which closes the panel
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The more-apps list shows only when the toggle is off and the device reports a network
        // connection; in the other three cases it is hidden.
        if (!ToggleNotifier.getInstance().isEnabled()) {
            if (ConnectionInternetReceivers.isNetworkConnected(context)) {
                moreAppsList.setVisibility(VISIBLE);
                setupMoreAppsList();
            } else {
                moreAppsList.setVisibility(GONE);
            }
        } else {
            moreAppsList.setVisibility(GONE);
        }

        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(this);
        suggestionPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Tapping the title text behaves exactly like tapping the icon, so both open and close the
        // side panel through onClick.
        cortanaText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cortanaIcon.performClick();
            }
        });

        if (moreAppsAdapter != null) {
            moreAppsAdapter.refresh();
        }
    }

    /**
     * Wires the suggestion list and the text watcher that asks for suggestions as the user types.
     */
    private void setupSuggestions() {
        suggestionList.setLayoutManager(new LinearLayoutManager(getContext()));
        suggestionAdapter = new SearchResultsAdapter(suggestions, getContext());
        suggestionList.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();


        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text clears the shown suggestions, hides the keyboard and brings the
                // animation back at once, before afterTextChanged does the fuller reset.
                if (s.toString().equals("")) {
                    animView.setVisibility(VISIBLE);
                    suggestions.clear();
                    suggestionAdapter.notifyDataSetChanged();
                    suggestionList.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                    KeyboardUtils.hideKeyboard(searchInput);
                }
            }

            // Runs before every edit, so while offline the flag limits the toast to the first
            // keystroke; one keystroke made while online sets the flag back to 0, and the toast
            // can show again after the next loss of connection.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Show the "no internet" toast only once until the connection comes back
                if (!MainActivities.getInstance().isInternetConnected()) {
                    if (noInternetFlag == 0) {
                        ToastHelper.showToast(getContext(), getResources().getString(R.string.connect_internet_fail_first));
                        noInternetFlag = 1;
                    }

                } else {
                    noInternetFlag = 0;
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Returning to empty text, for example after a search clears the field, restores
                // the idle look: animation, greeting and ad area shown, and the more-apps list
                // shown unless the toggle is on.
                if (s.toString().equals("")) {
                    animView.setVisibility(View.VISIBLE);
                    helloText.setVisibility(View.VISIBLE);
                    adContainer.setVisibility(VISIBLE);
                    if (!ToggleNotifier.getInstance().isEnabled()) {
                        moreAppsList.setVisibility(VISIBLE);

                    } else {
                        moreAppsList.setVisibility(GONE);
                    }
                    if (moreAppsAdapter != null) {
                        moreAppsAdapter.refresh();
                    }


                    if (suggestions != null) suggestions.clear();
                    suggestionAdapter.notifyDataSetChanged();
                    suggestionList.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                    KeyboardUtils.hideKeyboard(searchInput);
                } else {
                    // Non-empty text triggers a request only while MainActivities reports a
                    // connection; offline typing leaves the current list as it is.
                    if (MainActivities.getInstance().isInternetConnected()) {
                        KeyValue request = new KeyValue();
                        request.setFirst("toolbar");
                        request.setSecond(s.toString());
                        // The request is a pair with "toolbar" as first and the typed text as
                        // second; a failed load is ignored, so the previous suggestions stay on
                        // screen.
                        ThemeConfigLoader.getInstance(getContext()).loadConfig(new ThemeLoadListener() {
                            @Override
                            public void onSuccess(SuggestionResponse response) {
                                // Each answer replaces the list; at most 10 entries are kept.
                                if (suggestions != null) suggestions.clear();
                                for (Suggestion suggestion : response.getSuggestions()) {
                                    if (suggestions != null && suggestions.size() < 10) {
                                        suggestions.add(new KeyValue(suggestion.getSuggestion(), "toolbar"));
                                    } else break;
                                }
                                // With at least one answer the idle parts are hidden and the list
                                // gets a white background; with none, the idle parts come back.
                                if (suggestions != null && suggestions.size() > 0) {
                                    animView.setVisibility(GONE);
                                    helloText.setVisibility(GONE);
                                    moreAppsList.setVisibility(GONE);
                                    adContainer.setVisibility(View.GONE);
                                    suggestionList.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                                } else {
                                    animView.setVisibility(VISIBLE);
                                    helloText.setVisibility(VISIBLE);
                                    if (!ToggleNotifier.getInstance().isEnabled()) {
                                        moreAppsList.setVisibility(VISIBLE);
                                    } else {
                                        moreAppsList.setVisibility(View.GONE);
                                    }
                                    adContainer.setVisibility(VISIBLE);
                                }

                                // The Editable is read again when the answer arrives, so the
                                // filter uses the field's text at that moment, not the text that
                                // started the request.
                                suggestionAdapter.replaceItems(FileSizeFormatter.filterByQuery(s.toString(), suggestions));
                                searchInput.setTextColor(getResources().getColor(R.color.colorBlack));
                            }

                            @Override
                            public void onFailure() {
                            }
                        }, request);
                    }
                }
            }
        });
        // Each KeyValue was built with the suggestion text as first, so the tapped row's text is
        // what gets searched; clearing the field afterwards runs the empty-text reset.
        suggestionAdapter.setItemClickListener(new SearchResultsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                KeyboardUtils.hideKeyboard(searchInput);
                try {
                    BrowserLauncher.openSearch(context, suggestions.get(position).getFirst());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                searchInput.setText("");
            }
        });
    }


    /**
     * Creates an adapter only when moreApps already holds entries; during construction the list is
     * still empty, so only the layout manager is set here.
     */
    private void setupMoreAppsList() {
        moreAppsList.setLayoutManager(new LinearLayoutManager(getContext()));
        if (moreApps != null && moreApps.size() > 0) {
            moreAppsAdapter = new CortanaMoreAppsAdapter(context, moreApps);
            moreAppsList.setAdapter(moreAppsAdapter);
            moreAppsAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Sends an intent with only this custom action and no extras; each close done by toggle or
     * hide sends one.
     */
    private void sendCortanaStateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.gardanix.desktoplauncher.computerlauncher.CUSTOM_STATE_CORTANA");
        context.sendBroadcast(intent);
    }

    /**
     * Opens the panel when `visible` is false and closes it otherwise, in both cases only if more
     * than 200 ms have passed since the previous call.
     */
    public void toggle() {
        // Ignore toggles that come within 200 ms of the previous one
        if (System.currentTimeMillis() - lastToggleTime > 200) {
            if (!visible) {
                if (!ToggleNotifier.getInstance().isEnabled()) {
                    if (ConnectionInternetReceivers.isNetworkConnected(context)) {
                        // This branch casts the context to Activity, so it runs safely only when
                        // the view was created with an Activity context.
                        AdHelper.loadNativeAd((Activity) context, adContainer);
                    }
                }
                // Slides the view over 100 ms from the parent's height to 0; when the animation
                // ends, the view is detached if needed and added to parentView again, and failures
                // there are printed.
                SimpleViewAnimations.animateSlideVertical(this, 100, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (animation.isRunning()) {
                            parentView.removeView(CortanaPanelView.this);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            if (parentView.getParent() != null)
                                parentView.removeView(CortanaPanelView.this);
                            Config.cc();
                            parentView.addView(CortanaPanelView.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }, parentView.getHeight(), 0);
                // State is updated right away, so a second toggle after the 200 ms window takes
                // the close path even if the open slide is still running.
                visible = true;
                setFocusableInTouchMode(true);
                requestFocus();

                MainActivities.getInstance().setBrowserHighlight(true);
                refreshAnimPartials();
            } else {
                // The close slide runs from 0 to the parent's height, and the view is removed from
                // parentView only when it finishes.
                SimpleViewAnimations.animateSlideVertical(this, 100, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        parentView.removeView(CortanaPanelView.this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }, 0, parentView.getHeight());
                visible = false;
                MainActivities.getInstance().setBrowserHighlight(false);
                sendCortanaStateBroadcast();
                if (nativeAd != null) {
                    try {
                        nativeAd.destroy();
                        nativeAd.unregisterView();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }
        // The timestamp is refreshed on every call, ignored ones included, so a burst of calls
        // spaced under 200 ms apart keeps being ignored until a longer gap occurs.
        lastToggleTime = System.currentTimeMillis();
    }


    /**
     * Stores the external animation view that refreshAnimPartials plays each time the panel opens.
     */
    public void setAnimPartials(TaskBarCortanaAnimPartials animPartials) {
        this.animPartials = animPartials;

        if (moreAppsAdapter != null) {
            moreAppsAdapter.refresh();
        }
    }

    /**
     * Copies the given entries into a new list and builds a fresh adapter on it; with null the
     * field becomes an empty list, but the adapter already on the RecyclerView stays in place.
     */
    public void setMoreApps(ArrayList<AdAppInfo> moreApps) {
        this.moreApps = new ArrayList<>();
        if (moreApps != null) {
            this.moreApps.addAll(moreApps);
            moreAppsAdapter = new CortanaMoreAppsAdapter(context, this.moreApps);
            moreAppsList.setAdapter(moreAppsAdapter);
            moreAppsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Closes without the 200 ms check or a look at `visible`, so calling it on a panel that is
     * already closed still animates, clears the highlight and broadcasts.
     */
    public void hide() {
        SimpleViewAnimations.animateSlideVertical(this, 100, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parentView.removeView(CortanaPanelView.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }, 0, parentView.getHeight());
        visible = false;
        MainActivities.getInstance().setBrowserHighlight(false);
        sendCortanaStateBroadcast();

    }

    /**
     * Does nothing until setAnimPartials has supplied a view.
     */
    public void refreshAnimPartials() {
        if (animPartials != null) {
            animPartials.playAnimation();
        }
    }

    public void destroyNativeAd() {
        if (nativeAd != null) nativeAd.destroy();
    }

    /**
     * Shows the ad area and more-apps list while the toggle is off and hides both while it is on;
     * the null checks let it run even if the views were not found.
     */
    public void updateMoreAppsVisibility() {
        if (ToggleNotifier.getInstance().isEnabled()) {
            if (adContainer != null) adContainer.setVisibility(GONE);
            if (moreAppsList != null) {
                moreAppsList.setVisibility(GONE);
            }
        } else {
            if (adContainer != null) adContainer.setVisibility(VISIBLE);
            if (moreAppsList != null) {
                moreAppsList.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Each tap on the icon flips panelOpen; while the side panel is open the search field is
     * disabled, and it is enabled again on close.
     */
    @Override
    public void onClick(View v) {
        if (v == cortanaIcon) {
            if (!panelOpen) {
                rootLayout.setBackground(getResources().getDrawable(R.drawable.bg_start_first));
                suggestionPanel.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.left_to_right_cortana_1);
                suggestionPanel.startAnimation(anim);
                panelOpen = true;
                searchInput.setEnabled(false);
            } else {
                suggestionPanel.setVisibility(GONE);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.right_to_left_cortana_1);
                suggestionPanel.startAnimation(anim);
                // The background is cleared 200 ms after closing, as the one-tick timer finishes
                // then.
                new CountDownTimer(200, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        rootLayout.setBackground(null);
                    }
                }.start();
                panelOpen = false;
                searchInput.setEnabled(true);
            }
        }
    }

    /**
     * Always returns false, so the field's default handling of the action still runs after any
     * search is started here.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // A key event that is not a press is ignored; for example, releasing Enter returns here
        // without searching, so one Enter press searches only once.
        if ((event != null && event.getAction() != KeyEvent.ACTION_DOWN)) {
            return false;
        }
        // A search starts on the IME search action, on an editor action that comes without a key
        // event, or on an Enter press; the field is then emptied, which triggers the idle reset.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            KeyboardUtils.hideKeyboard(searchInput);
            BrowserLauncher.openSearch(context, searchInput.getText().toString());
            searchInput.setText("");
        }
        return false;
    }

}
