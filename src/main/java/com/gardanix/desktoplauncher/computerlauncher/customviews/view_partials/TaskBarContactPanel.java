/*
 * Shows a slide-up taskbar panel listing the device's contacts, with search, sticky letter
 * headers, a fast scroller and a detail view offering call and SMS actions. The constructor
 * inflates the layout and calls initViews, which wires listeners and, when contact permission is
 * held, calls loadContacts; that runs ContactsTask and rebuilds the adapter and header decoration
 * in its callback. showPanel and hidePanel toggle the isShown flag and add or remove this view
 * from parentContainer around a slide animation. The list and detail containers are swapped by
 * visibility, and MainActivities is called for the permission request, the taskbar highlight and
 * contact reloads.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.compat.Config;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.adapter.ContactsAdapter;
import com.gardanix.desktoplauncher.computerlauncher.animation.SimpleViewAnimations;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbBolds;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.storage.FileSizeFormatter;
import com.gardanix.desktoplauncher.computerlauncher.tasks.ContactsTask;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.CallUtils;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.KeyboardUtils;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.VietnameseUtils;
import com.gardanix.desktoplauncher.computerlauncher.my_model.model_contact.ContactsModels;

import java.util.ArrayList;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;
import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class TaskBarContactPanel extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    private StickyRecyclerHeadersDecoration headerDecoration;
    private ViewGroup parentContainer;
    /**
     * Holds the System.currentTimeMillis() value of the last showPanel call, used to debounce
     * toggles.
     */
    private double lastToggleTime;
    private boolean isShown;
    private EditText searchField;
    private RecyclerView contactRecycler;
    /**
     * Static, so it is shared by every instance; it holds the first visible row index from the
     * last scroll event.
     */
    private static int lastFirstVisiblePosition;

    private RelativeLayout detailContainer;
    private TextViewRbLights emptyLabel, detailInitial, detailPhone;
    private TextViewRbBolds detailName;
    private GradientDrawable searchBorder;
    private ProgressBar loadingIndicator;
    private RelativeLayout listContainer;
    private ContactsModels selectedContact;
    private Context context;
    /**
     * Handed to ContactsTask and each ContactsAdapter, and used as the source list for search
     * filtering and section titles.
     */
    private ArrayList<ContactsModels> contacts = new ArrayList<>();
    private ContactsAdapter contactAdapter;
    private VerticalRecyclerViewFastScroller fastScroller;
    private SectionTitleIndicator sectionIndicator;

    public TaskBarContactPanel(final Context context, ViewGroup parentContainer) {
        super(context);
        this.context = context;
        this.parentContainer = parentContainer;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.partial_taskbar_contact_first, this);
        }
        initViews();
    }

    /**
     * The initial letter comes from the name when present, otherwise from the phone number; for
     * the name "an" the initial shown is "A". A null name makes the phone number stand in as the
     * title.
     */
    private void showContactDetail(ContactsModels selectedContact) {
        this.selectedContact = selectedContact;

        if (selectedContact.getName() != null) {
            detailName.setText(selectedContact.getName());
            detailInitial.setText(selectedContact.getName().substring(0, 1).toUpperCase());
        } else {
            detailName.setText(selectedContact.getPhoneNumber());
            if (selectedContact.getPhoneNumber() != null && !selectedContact.getPhoneNumber().equals(""))
            detailInitial.setText(selectedContact.getPhoneNumber().substring(0, 1).toUpperCase());
        }

        detailPhone.setText(selectedContact.getPhoneNumber());
    }

    /**
     * Opens a chooser over any app that handles the mms-sms type, with the number in the "address"
     * extra and an empty body; any exception, such as no matching activity, is caught and printed.
     */
    private void sendSms(String mobileNumber) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", mobileNumber);
            sendIntent.putExtra("sms_body", "");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Computer launcher!");
            getContext().startActivity(Intent.createChooser(sendIntent, "Gửi SMS"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every child view, hides the detail view so the list shows first, and attaches an
     * adapter over the still-empty contacts list so the recycler has one before loading finishes.
     */
    private void initViews() {
        RelativeLayout rootLayout = findViewById(R.id.rll_partial_contact__root);
        RelativeLayout contentLayout = findViewById(R.id.rll_partial_contact__root_view);

        listContainer = findViewById(R.id.lnl_partial_task_bar_contact__root);
        searchField = findViewById(R.id.edt_partial_task_bar_contact_search);
        emptyLabel = findViewById(R.id.txv_task_bar_contact_load);
        loadingIndicator = findViewById(R.id.pgb_task_bar_contact_load);
        contactRecycler = findViewById(R.id.rcv_partial_task_bar_list_contact);

        TextViewRbLights searchButton = findViewById(R.id.txv_task_bar_contact_back);

        detailContainer = findViewById(R.id.lnl_partial_task_bar_contact__detail);
        detailInitial = findViewById(R.id.txv_contact_detail_letter);
        ImageView detailCloseBtn = findViewById(R.id.imv_task_bar_contact_detail_close);
        LinearLayout detailLeftBtn = findViewById(R.id.rll_task_bar_contact_detail_back);

        detailName = findViewById(R.id.txv_task_bar_contact_detail_name);
        detailPhone = findViewById(R.id.txv_task_bar_contact_detail_phone);
        RelativeLayout detailCallbtn = findViewById(R.id.rll_task_bar_contact_detail_call);
        RelativeLayout detailSMSbtn = findViewById(R.id.rll_task_bar_contact_detail_message);
        fastScroller = findViewById(R.id.fast_scroller);
        sectionIndicator = findViewById(R.id.fast_scroller_section_title_indicator);



        detailCloseBtn.setOnClickListener(this);
        detailLeftBtn.setOnClickListener(this);

        detailSMSbtn.setOnClickListener(this);
        detailCallbtn.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        detailContainer.setVisibility(View.GONE);


        listContainer.setVisibility(View.VISIBLE);
        // A tap on the dimmed root area outside the content dismisses the panel.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
            }
        });
        contactRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        contacts.clear();
        contactAdapter = new ContactsAdapter(contacts, contactRecycler);
        headerDecoration = new StickyRecyclerHeadersDecoration(contactAdapter);
        contactRecycler.addItemDecoration(headerDecoration);
        contactRecycler.setAdapter(contactAdapter);
        // Below Android M permissions are granted at install time, so contacts load without a
        // runtime check; otherwise they load only once READ_CONTACTS is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getContext().getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
        // The touch listener runs before this click listener, because onTouch returns false and
        // lets the click through.
        rootLayout.setOnTouchListener(this);
        // Swallow clicks on the content so they do not reach the dismissing root layout
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The cast expects the search field's background to be a GradientDrawable; its stroke is
        // set to 3 pixels in the user's theme color.
        searchBorder = (GradientDrawable) searchField.getBackground();

        searchBorder.setStroke(3, Color.parseColor(AppPreferences.getDefaultColor(getContext())));
    }

    /**
     * Starts ContactsTask, then registers the row click, scroll, search and fast-scroller
     * listeners on the shared views.
     */
    private void loadContacts() {

        new ContactsTask(context, contacts, new ContactsTask.ContactsCallback() {
            @Override
            public void onStart() {
                loadingIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onContacts(ArrayList<ContactsModels> loadedContacts) {
                loadingIndicator.setVisibility(View.GONE);
                // StickyRecyclerHeadersDecoration is bound to the adapter it was created with, so
                // a new adapter needs a new decoration, and the old one is removed first so that
                // two header decorations are never drawn.
                contactAdapter = new ContactsAdapter(contacts, TaskBarContactPanel.this.contactRecycler);
                TaskBarContactPanel.this.contactRecycler.removeItemDecoration(headerDecoration);
                headerDecoration = new StickyRecyclerHeadersDecoration(contactAdapter);
                contactAdapter.setContacts(loadedContacts);
                TaskBarContactPanel.this.contactRecycler.addItemDecoration(headerDecoration);
                TaskBarContactPanel.this.contactRecycler.setAdapter(contactAdapter);
                contactAdapter.notifyDataSetChanged();
                fastScroller.setSectionIndicator(sectionIndicator);
                // With zero contacts the empty label shows and the fast scroller is hidden;
                // otherwise the label becomes invisible and the scroller shows.
                if (loadedContacts.size() == 0) {
                    emptyLabel.setVisibility(View.VISIBLE);
                    fastScroller.setVisibility(View.GONE);
                } else {
                    emptyLabel.setVisibility(View.INVISIBLE);
                    fastScroller.setVisibility(View.VISIBLE);
                }

            }
        }).execute();
        // setClickListener is static on ContactsAdapter, so one listener serves every adapter
        // instance; a row tap hides the list and fills in the detail view.
        ContactsAdapter.setClickListener(new ContactsAdapter.ContactClickListener() {
            @Override
            public void onContactClick(ContactsModels contactsModels, int position) {
                detailContainer.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                showContactDetail(contactsModels);

            }
        });
        contactRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Headers are invalidated on each scroll so the sticky header matches the rows now
                // at the top.
                headerDecoration.invalidateHeaders();
                lastFirstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Takes the first letter of the top row's name, upper-cased and passed through
                // VietnameseUtils.toBaseLetterKeepCase; a top row named "Anh" gives the title "A".
                // A position of -1, meaning no visible row, is skipped.
                if (contacts != null && lastFirstVisiblePosition >= 0 && !contacts.get(lastFirstVisiblePosition).getName().isEmpty()) {
                    sectionIndicator.setTitleText("" + VietnameseUtils.toBaseLetterKeepCase(contacts.get(lastFirstVisiblePosition).getName().toUpperCase().charAt(0)));
                }
            }
        });
        contactRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The section indicator only shows for an empty query, since filtered results no
                // longer follow the full alphabetical sections.
                if (s.toString().equals("")) {
                    sectionIndicator.setVisibility(VISIBLE);
                } else {
                    sectionIndicator.setVisibility(GONE);
                }
                // contacts stays the full list and only the adapter receives the filtered copy, so
                // clearing the query brings every contact back.
                contactAdapter.updateContacts(FileSizeFormatter.filterContacts(s.toString(), contacts));
            }
        });
        fastScroller.setRecyclerView(contactRecycler);
        // setOnScrollListener holds a single listener, separate from those added with
        // addOnScrollListener; this call makes the fast scroller's listener the one in that slot.
        contactRecycler.setOnScrollListener(fastScroller.getOnScrollListener());
        fastScroller.setSectionIndicator(sectionIndicator);
        setRecyclerViewLayoutManager(contactRecycler);

    }

    /**
     * Calls less than 200 ms after the previous call are ignored, and lastToggleTime is updated
     * even then, so taps at 0, 150 and 300 ms leave both later taps ignored (150 and 150 ms gaps).
     */
    public void showPanel() {
        MainActivities.getInstance().requestContactsPermission();
        // Ignore toggles that come within 200 ms of the previous one
        if (System.currentTimeMillis() - lastToggleTime > 200) {
            if (!isShown) {
                // Slides in over 100 ms, passing the parent's height then 0, the reverse of
                // hidePanel; the view is re-added to parentContainer when the animation ends.
                SimpleViewAnimations.animateSlideVertical(this, 100,
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    // The removal keeps addView from failing on a view that
                                    // already has a parent; any exception here is caught and
                                    // printed, and the panel stays hidden.
                                    if (parentContainer.getParent() != null) {
                                        parentContainer.removeView(TaskBarContactPanel.this);
                                    }
                                    Config.cc();
                                    parentContainer.addView(TaskBarContactPanel.this);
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
                        }, parentContainer.getHeight(), 0);
                // isShown is set straight away rather than when the animation ends, so a second
                // call after the 200 ms window hides the panel even while it is still sliding in.
                isShown = true;
                // Focus is taken so this view receives key events and the back key can close the
                // panel.
                TaskBarContactPanel.this.setFocusableInTouchMode(true);
                TaskBarContactPanel.this.requestFocus();
                TaskBarContactPanel.this.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                hidePanel();
                            }
                        }
                        // Returns true for every key, so this view consumes all keys while
                        // focused; only back, on key-up, closes the panel.
                        return true;
                    }
                });
                MainActivities.getInstance().setContactHighlight(true);
            } else {
                hidePanel();
            }
        }
        lastToggleTime = System.currentTimeMillis();
    }

    /**
     * Slides out over 200 ms and detaches from parentContainer when the animation ends; the flag
     * and taskbar highlight are cleared immediately.
     */
    public void hidePanel() {
        SimpleViewAnimations.animateSlideVertical(this, 200, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parentContainer.removeView(TaskBarContactPanel.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }, 0, parentContainer.getHeight());
        isShown = false;
        MainActivities.getInstance().setContactHighlight(false);
    }

    /**
     * Re-applies the theme color to the adapter and the search field stroke after the user changes
     * it; contactAdapter must already exist, which initViews ensures.
     */
    public void refreshTheme() {
        contactAdapter.refresh();
        searchBorder = (GradientDrawable) searchField.getBackground();
        searchBorder.setStroke(3, Color.parseColor(AppPreferences.getDefaultColor(getContext())));
    }

    public void reloadContacts() {
        loadContacts();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imv_task_bar_contact_detail_close:
                // Falls through on purpose: the close button reloads the contacts and then also
                // returns the panel to the list view.
                MainActivities.getInstance().reloadContacts();
            case R.id.rll_task_bar_contact_detail_back:
                detailContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.rll_task_bar_contact_detail_call:
                // Calling and SMS both need a non-null, non-empty number; otherwise a toast
                // explains why nothing happens.
                if (selectedContact.getPhoneNumber() != null && selectedContact.getPhoneNumber().length() > 0) {
                    CallUtils.callNumber(getContext(), selectedContact.getPhoneNumber());
                } else {
                    ToastHelper.showToast(getContext(), getResources().getString(R.string.can_not_call_number_first));
                }
                break;
            case R.id.rll_task_bar_contact_detail_message:
                if (selectedContact.getPhoneNumber() != null && selectedContact.getPhoneNumber().length() > 0) {
                    sendSms(selectedContact.getPhoneNumber());
                } else {
                    ToastHelper.showToast(getContext(), getResources().getString(R.string.can_not_send_sms_first));
                }
                break;
            // This control focuses the search field and opens the soft keyboard rather than
            // navigating back.
            case R.id.txv_task_bar_contact_back:
                searchField.requestFocus();
                KeyboardUtils.showKeyboard(searchField);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch-down on the root returns the panel to the list view and asks the activity to
        // reload contacts; the root's click listener then hides the panel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            detailContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            MainActivities.getInstance().reloadContacts();
        }
        return false;
    }
    /**
     * Replaces the layout manager and then scrolls to the first fully visible row found before the
     * swap, so a list showing row 12 at the top still starts at row 12 afterwards.
     */
    public void setRecyclerViewLayoutManager(RecyclerView recyclerView) {
        int scrollPosition = 0;
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition =
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.scrollToPosition(scrollPosition);
    }

}
