/*
 * A desktop-style taskbar view that inflates its own child layout and looks up its buttons, clock,
 * notification badge, folder tile and recent-apps grid when inflation finishes. It sets button
 * icons either from bundled drawables or from image files in a theme folder, and binds three
 * shortcut slots from repository records. init(context, containerView) must run before most public
 * methods, because it creates the popups and panels that all draw into the shared container view.
 * Taskbar clicks go through one onClick switch that opens one panel and hides the others. As an
 * ItemsLoader registered with ThemeManager, it takes theme loads and refreshes until it is
 * detached.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.RecentAppsDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.adapter.RecentAppsAdapter;
import com.gardanix.desktoplauncher.computerlauncher.managers.ThemeManager;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_components.StartImageViews;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.listeners.ItemsLoader;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.LauncherEntry;
import com.gardanix.desktoplauncher.computerlauncher.my_model.notification.NotificationData;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BitmapLoader;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.DateFormatter;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.IconResolver;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ThemeDownloader;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The view is its own click, long-click and touch listener, so one onClick switch on view ids
 * routes the panel buttons, the long click on the clock and touches on the recent-apps grid.
 */
public class TaskBarPartials extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, ItemsLoader {

	private static final String TAG = TaskBarPartials.class.getName();
	private TaskBarCortanaAnimPartials cortanaAnim;
	private ViewGroup containerView;
	private VolumePopup volumePopup;
	private StartMenuView startMenuView;
	private CortanaPanelView cortanaPanel;
	private TaskbarPopup taskbarPopup;
	private TaskbarNotePanel notePanel;
	private TaskbarDateView dateView;
	private TaskBarContactPanel contactPanel;
	private StartImageViews startButton;
	private ImageView cortanaButton;
	private ImageView contactButton;
	private ImageView browserButton;
	private ImageView phoneButton;
	private ImageView smsButton;

	private ImageView noteButton;

	private RecentAppsAdapter recentAppsAdapter;
	private GridView recentAppGrid;
	private TextViewRbLights dateTimeView;
	private RelativeLayout recentAppParent;
	private RelativeLayout folderParent;
	private ImageView thisPcFolder;
	private View thisPcStateView;
	private RelativeLayout notiContainer;
	private ImageView notiIcon;
	private TextView notiCountView;
	private GradientDrawable notiDrawable;
	/**
	 * Holds wall-clock milliseconds for the check in onFinishInflate; it starts at 0, so on the
	 * first inflation the difference is the full current time and the check passes.
	 */
	private double lastTouchTime;
	/**
	 * Created lazily on the first ACTION_DOWN on the recent-apps grid and reused for later
	 * touches.
	 */
	private RecentAppsDialog folderDialog;
	/**
	 * Picks the folder tile's next action in onClick: false opens the file manager, true closes
	 * it. showFolderPanel sets it to true and showFolderState sets it to false.
	 */
	private boolean isFolderOpened;
	/**
	 * Passed to openFileManager on a folder click; it is 0 until showFolderPanel stores a
	 * position.
	 */
	private int folderPosition;
	private boolean isRecentShown = false;
	private boolean isStartShown = false;
	/**
	 * Set by the constructor and replaced by the argument to init; the icon loading, repository
	 * calls and badge updates use it.
	 */
	private Context context;
	private LinearLayout cortanaLayout;

	/**
	 * The constructor with an AttributeSet is the one the layout inflater calls. The children it
	 * inflates are what onFinishInflate later finds by id.
	 */
	public TaskBarPartials(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	/**
	 * Picks the icon source from className. A value containing "http" is loaded by Glide as a URL.
	 * The exact value "package_name" means the label holds a package name, whose installed icon is
	 * used. Anything else goes through IconResolver to a resource id. A null appInfo leaves the
	 * view and its existing click listener untouched.
	 */
	private void bindAppIcon(ImageView iconView, final RealmAppInfo appInfo) {

		if (appInfo != null) {
			if ((appInfo.getClassName()).contains("http")) {
				Glide.with(getContext())
						.load(appInfo.getClassName())
						.into(iconView);

			} else if (appInfo.getClassName().equals("package_name")) {
				try {
					iconView.setImageDrawable(getContext().getPackageManager().getApplicationIcon(appInfo.getLabel()));
				} catch (PackageManager.NameNotFoundException e) {
					e.getMessage();
				}

			} else {
				iconView.setImageResource(IconResolver.getIconResId((appInfo).getClassName()));
			}

			iconView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label is read at click time, not at bind time. A null label makes the
					// click do nothing, and launch exceptions are printed instead of thrown.
					final String label = appInfo.getLabel();

					if (label != null) {
						try {
							AppLauncher.launchPackage(context, appInfo.getLabel());
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				}
			});
		}
	}

	/**
	 * Registering with ThemeManager happens only here, in construction; onDetachedFromWindow
	 * removes it, so a view attached again after detaching does not get it back.
	 */
	private void initView(Context context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(R.layout.partial_taskbar_first, this);
		}
		ThemeManager.addListener(this);


	}

	/**
	 * When the default theme preference is "01", the bundled drawables are used and the folder
	 * tile and grid background are left alone. Otherwise each icon comes from themesDirectory +
	 * theme + "/" + file name; with theme "05" the start button reads themesDirectory +
	 * "05/ic_start.png". This runs from onFinishInflate, before init, so it uses the constructor's
	 * context.
	 */
	private void loadTaskbarIcons() {
		if (AppPreferences.getThemeDefault(context).equals("01")) {
			startButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_start_normal));
			cortanaButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cortana));
			browserButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_taskbar_browser));
			phoneButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_call));
			smsButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_taskbar_sms));
			contactButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contact));
			noteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_note));
		} else {
			Glide.with(context).load(BitmapLoader.loadBitmapFromPath(context, ThemeDownloader.themesDirectory.concat(AppPreferences.getThemeDefault(context)).concat("/".concat("ic_start.png")), null)).into(startButton);
			Glide.with(context).load(BitmapLoader.loadBitmapFromPath(context, ThemeDownloader.themesDirectory.concat(AppPreferences.getThemeDefault(context)).concat("/".concat("ic_cortana.png")), null)).into(cortanaButton);
			Glide.with(context).load(BitmapLoader.loadBitmapFromPath(context, ThemeDownloader.themesDirectory.concat(AppPreferences.getThemeDefault(context)).concat("/".concat("ic_chrome.png")), null)).into(browserButton);
			Glide.with(context).load(BitmapLoader.loadBitmapFromPath(context, ThemeDownloader.themesDirectory.concat(AppPreferences.getThemeDefault(context)).concat("/".concat("ic_call.png")), null)).into(phoneButton);
			Glide.with(context).load(BitmapLoader.loadBitmapFromPath(context, ThemeDownloader.themesDirectory.concat(AppPreferences.getThemeDefault(context)).concat("/".concat("ic_message.png")), null)).into(smsButton);
			Glide.with(context).load(BitmapLoader.loadBitmapFromPath(context, ThemeDownloader.themesDirectory.concat(AppPreferences.getThemeDefault(context)).concat("/".concat("ic_contact.png")), null)).into(contactButton);
			Glide.with(context).load(BitmapLoader.loadBitmapFromPath(context, ThemeDownloader.themesDirectory.concat(AppPreferences.getThemeDefault(context)).concat("/".concat("ic_noti.png")), null)).into(noteButton);
			Glide.with(context).load(BitmapLoader.loadBitmapFromPath(context, ThemeDownloader.themesDirectory.concat(AppPreferences.getThemeDefault(context)).concat("/".concat("ic_folder.png")), null)).into(thisPcFolder);
			// The grid background takes a Drawable, so the loaded bitmap is wrapped in a
			// BitmapDrawable with the view's resources.
			BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), BitmapLoader.loadBitmapFromPath(context, ThemeDownloader.themesDirectory.concat(AppPreferences.getThemeDefault(context)).concat("/".concat("ic_background.png")), null));
			recentAppGrid.setBackground(bitmapDrawable);
		}
	}

	/**
	 * Same lookup as refreshShortcuts. The list always gets three entries, possibly null, so
	 * get(0) to get(2) cannot go out of range, and bindAppIcon skips nulls. A repository exception
	 * is printed and leaves the earlier icons in place.
	 */
	private void loadPinnedApps() {
		List<RealmAppInfo> list = new ArrayList<>();
		try {
			// Records 5, 6 and 7 fall back to records 2, 3 and 4 when missing
			RealmAppInfo realmAppInfo5 = ItemRepository.getInstance(context).getRecordById("5");
			list.add(realmAppInfo5 == null ? ItemRepository.getInstance(context).getRecordById("2") : realmAppInfo5);
			RealmAppInfo realmAppInfo6 = ItemRepository.getInstance(context).getRecordById("6");
			list.add(realmAppInfo6 == null ? ItemRepository.getInstance(context).getRecordById("3") : realmAppInfo6);
			RealmAppInfo realmAppInfo7 = ItemRepository.getInstance(context).getRecordById("7");
			list.add(realmAppInfo7 == null ? ItemRepository.getInstance(context).getRecordById("4") : realmAppInfo7);
			// Slot order is fixed: the first record goes to browserButton, the second to
			// phoneButton and the third to smsButton.
			bindAppIcon(browserButton, list.get(0));
			bindAppIcon(phoneButton, list.get(1));
			bindAppIcon(smsButton, list.get(2));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called through ItemsLoader. It loads bundled drawables no matter what the theme preference
	 * is, and does not reset the folder tile. It does nothing while context is null.
	 */
	@Override
	public void refresh() {
		if (context != null) {

			Glide.with(context).load(R.drawable.ic_start_normal).into(startButton);
			Glide.with(context).load(R.drawable.ic_cortana).into(cortanaButton);
			Glide.with(context).load(R.drawable.ic_chrome).into(browserButton);
			Glide.with(context).load(R.drawable.ic_call).into(phoneButton);
			Glide.with(context).load(R.drawable.ic_message).into(smsButton);
			Glide.with(context).load(R.drawable.ic_contact).into(contactButton);
			Glide.with(context).load(R.drawable.ic_note).into(noteButton);
			recentAppGrid.setBackground(getResources().getDrawable(R.drawable.bg_ground_recent_app_first));
		}

	}

	/**
	 * Needs init, because taskbarPopup is created there.
	 */
	public void hideTaskbarPopup() {
		taskbarPopup.hide();
	}

	/**
	 * Writes the count both to the taskbar text and to the launcher icon badge through
	 * ShortcutBadger. It does not change whether notiContainer is visible.
	 */
	public void setNotificationCount(int count) {
		if (notiCountView != null && context != null) {
			notiCountView.setText(String.valueOf(count));
			ShortcutBadger.applyCount(context, count);
		}
	}

	/**
	 * Forwards to the taskbar popup. It does nothing before init().
	 */
	public void setBatteryStatus(int percent, int drawable) {
		if (taskbarPopup != null)
			taskbarPopup.setBatteryStatus(percent, drawable);
	}

	/**
	 * Needs init, because cortanaAnim is created there.
	 */
	public void initCortanaAnim(Context context) {
		cortanaAnim.init(context);
	}

	/**
	 * Only a positive count changes anything; zero or negative leaves the text and icon as they
	 * were. Unlike updateNotification, this does not touch the launcher badge or the container's
	 * visibility.
	 */
	public void showNotificationBadge(Context context, int pendingCount) {
		if (pendingCount > 0) {
			notiCountView.setText("".concat(String.valueOf(pendingCount)));
			if (noteButton != null) {
				noteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_note_taskbar_mess));
			}
		}
	}

	/**
	 * Stores the container shared by every panel and replaces the constructor's context. The
	 * panels are built only when the given context is non-null, so after a null context the
	 * methods that use them would hit null fields.
	 */
	public void init(Context context, ViewGroup containerView) {
		this.containerView = containerView;
		this.context = context;
		this.containerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the bare container closes whichever panels have added views to it and
				// clears both shown flags.
				TaskBarPartials.this.containerView.removeAllViews();
				isRecentShown = false;
				isStartShown = false;
			}
		});
		if (this.context != null) {
			startMenuView = new StartMenuView(this.context, containerView);
			cortanaPanel = new CortanaPanelView(this.context, containerView);
			taskbarPopup = new TaskbarPopup(this.context, containerView);
			notePanel = new TaskbarNotePanel(this.context, containerView);
			dateView = new TaskbarDateView(this.context, containerView);
			volumePopup = new VolumePopup(this.context, containerView);
			contactPanel = new TaskBarContactPanel(this.context, containerView);
			cortanaAnim = new TaskBarCortanaAnimPartials(this.context, containerView);
		}


	}

	/**
	 * Each LauncherEntry field names one file in the entry's theme folder: summary for start,
	 * shortcut for cortanaButton, action for browser, data for phone, uri for sms, note for
	 * contact, color for note, category for the folder tile and subtitle for the grid background.
	 * Glide uses the passed context, while the file loading uses the stored one.
	 */
	@Override
	public void load(Context context, LauncherEntry entry) {

		Glide.with(context).load(BitmapLoader.loadBitmapFromPath(this.context, ThemeDownloader.themesDirectory.concat(entry.getThemeFolder()).concat("/".concat(entry.getSummary())), null)).into(startButton);
		Glide.with(context).load(BitmapLoader.loadBitmapFromPath(this.context, ThemeDownloader.themesDirectory.concat(entry.getThemeFolder()).concat("/".concat(entry.getShortcut())), null)).into(cortanaButton);
		Glide.with(context).load(BitmapLoader.loadBitmapFromPath(this.context, ThemeDownloader.themesDirectory.concat(entry.getThemeFolder()).concat("/".concat(entry.getAction())), null)).into(browserButton);
		Glide.with(context).load(BitmapLoader.loadBitmapFromPath(this.context, ThemeDownloader.themesDirectory.concat(entry.getThemeFolder()).concat("/".concat(entry.getData())), null)).into(phoneButton);
		Glide.with(context).load(BitmapLoader.loadBitmapFromPath(this.context, ThemeDownloader.themesDirectory.concat(entry.getThemeFolder()).concat("/".concat(entry.getUri())), null)).into(smsButton);
		Glide.with(context).load(BitmapLoader.loadBitmapFromPath(this.context, ThemeDownloader.themesDirectory.concat(entry.getThemeFolder()).concat("/".concat(entry.getNote())), null)).into(contactButton);
		Glide.with(context).load(BitmapLoader.loadBitmapFromPath(this.context, ThemeDownloader.themesDirectory.concat(entry.getThemeFolder()).concat("/".concat(entry.getColor())), null)).into(noteButton);
		Glide.with(context).load(BitmapLoader.loadBitmapFromPath(this.context, ThemeDownloader.themesDirectory.concat(entry.getThemeFolder()).concat("/".concat(entry.getCategory())), null)).into(thisPcFolder);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(this.context.getResources(), BitmapLoader.loadBitmapFromPath(this.context, ThemeDownloader.themesDirectory.concat(entry.getThemeFolder()).concat("/".concat(entry.getSubtitle())), null));
		recentAppGrid.setBackground(bitmapDrawable);
	}

	/**
	 * Needs init, because startMenuView is created there.
	 */
	public void setStartMenuApps(Context context,ArrayList<AdHelper.AdAppInfo> apps) {

		startMenuView.refreshAppList(context, apps);



	}

	/**
	 * With installed true, only the start panel reloads. With false, the shortcuts are rebound
	 * and the recent apps are reloaded for className. Any exception is printed and swallowed.
	 */
	public void showRecentItem(Context context, boolean installed, String className) {
		try {

			startMenuView.reloadApps(context, installed, className);
			// A removal reaches this branch, so the shortcut slots are read from the repository
			// again and the existing recent-apps adapter is updated for className.
			if (!installed) {
				refreshShortcuts();
				recentAppsAdapter.refreshRecentApps(context, className);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing unless context and all three views are present. Both branches read list.size(),
	 * so list must be non-null even when hasNote is false. With three entries and hasNote true,
	 * the badge text and launcher badge both show 3.
	 */
	public void updateNotification(Context context, boolean hasNote, ArrayList<NotificationData> list) {
		if (noteButton != null && context != null && notiContainer != null && notiCountView != null) {
			if (hasNote) {
				noteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_note_taskbar_mess));
				notiContainer.setVisibility(VISIBLE);
				notiCountView.setText(String.valueOf(list.size()));
				ShortcutBadger.applyCount(context, (list.size()));
			} else {
				noteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_note));
				notiContainer.setVisibility(GONE);
				notiCountView.setText(String.valueOf(list.size()));
				ShortcutBadger.removeCount(context);
			}
		}
	}

	public void addPinnedApp(RealmAppInfo realmAppInfo) {
		startMenuView.addPinnedApp(realmAppInfo);
	}

	/**
	 * Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
	 * IllegalArgumentException for text it cannot parse.
	 */
	public void setFolderColor(String color) {
		thisPcStateView.setBackgroundColor(Color.parseColor(color));
	}

	public void setCortanaMoreApps(ArrayList<AdHelper.AdAppInfo> apps) {
		cortanaPanel.setMoreApps(apps);
	}

	/**
	 * Highlight gives the clock the colorBlack30 background and unhighlight gives colorSelected.
	 * The other set…Highlight methods use the same pair of colors.
	 */
	public void setDateTimeHighlight(boolean highlight) {
		if (highlight) {
			if (dateTimeView == null)
				return;
			dateTimeView.setBackgroundColor(getResources().getColor(R.color.colorBlack30));
		} else {
			if (dateTimeView == null)
				return;
			dateTimeView.setBackgroundColor(getResources().getColor(R.color.colorSelected));
		}
		invalidate();
	}

	public void refreshShortcuts() {
		List<RealmAppInfo> list = new ArrayList<>();
		try {
			// Records 5, 6 and 7 fall back to records 2, 3 and 4 when missing
			RealmAppInfo realmAppInfo5 = ItemRepository.getInstance(context).getRecordById("5");
			list.add(realmAppInfo5 == null ? ItemRepository.getInstance(context).getRecordById("2") : realmAppInfo5);
			RealmAppInfo realmAppInfo6 = ItemRepository.getInstance(context).getRecordById("6");
			list.add(realmAppInfo6 == null ? ItemRepository.getInstance(context).getRecordById("3") : realmAppInfo6);
			RealmAppInfo realmAppInfo7 = ItemRepository.getInstance(context).getRecordById("7");
			list.add(realmAppInfo7 == null ? ItemRepository.getInstance(context).getRecordById("4") : realmAppInfo7);
			bindAppIcon(browserButton, list.get(0));
			bindAppIcon(phoneButton, list.get(1));
			bindAppIcon(smsButton, list.get(2));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting isFolderOpened to true means the next click on the folder tile takes the close
	 * branch in onClick.
	 */
	public void showFolderPanel(int position) {
		recentAppParent.setVisibility(GONE);
		folderParent.setVisibility(VISIBLE);
		folderPosition = position;
		isFolderOpened = true;
	}

	public void removePinnedApp(RealmAppInfo realmAppInfo) {
		startMenuView.removePinnedApp(realmAppInfo);
	}

	/**
	 * The cast needs notiIcon's drawable to be a GradientDrawable; any other drawable type throws
	 * ClassCastException. It needs init for dateView.
	 */
	public void setStartColor(String color) {
		dateView.setTheme(color);
		notiDrawable = (GradientDrawable) notiIcon.getDrawable();
		notiDrawable.setColor(Color.parseColor(color));
	}

	/**
	 * Along with the background, the start image switches between its pressed and normal forms.
	 * The bundled drawables are used for theme "01"; other themes use ic_start_press.png and
	 * ic_start.png in the theme folder.
	 */
	public void setStartHighlight(boolean highlight) {
		if (highlight) {
			if (startButton == null)
				return;
			startButton.setBackgroundColor(getResources().getColor(R.color.colorBlack30));
			if (AppPreferences.getThemeDefault(context).equals("01")) {
				startButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_start_pressed));
			} else

				Glide.with(context).load(BitmapLoader.loadBitmapFromPath(context, ThemeDownloader.themesDirectory.concat(AppPreferences.getThemeDefault(context)).concat("/".concat("ic_start_press.png")), null)).into(startButton);
		} else {
			startButton.setBackgroundColor(getResources().getColor(R.color.colorSelected));
			if (AppPreferences.getThemeDefault(context).equals("01")) {
				startButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_start_normal));
			} else
				Glide.with(context).load(BitmapLoader.loadBitmapFromPath(context, ThemeDownloader.themesDirectory.concat(AppPreferences.getThemeDefault(context)).concat("/".concat("ic_start.png")), null)).into(startButton);
		}
	}

	/**
	 * Needs init. Each panel rechecks whether its ad or banner area should be visible.
	 */
	public void resetPanels() {
		startMenuView.updateAdVisibility();
		cortanaPanel.updateMoreAppsVisibility();
		notePanel.updateBannerVisibility();
	}

	/**
	 * taskbarPopup is null-checked, but volumePopup is created only in init(), so this must
	 * follow init().
	 */
	public void setVolumeLevel(int volume) {
		if (taskbarPopup != null) {
			taskbarPopup.setVolumeIcon(volume);
		}
		volumePopup.setVolumeIcon(volume);
	}

	/**
	 * Both lookups need init. The two popups use different view ids for their volume icons, and a
	 * popup without that id gives a null that throws on setImageResource.
	 */
	public void setVolumeIcon(int resId) {
		((ImageView) taskbarPopup.findViewById(R.id.iv_partial_taskbar__volume)).setImageResource(resId);
		((ImageView) volumePopup.findViewById(R.id.iv_partial_task_bar__volume)).setImageResource(resId);
	}

	public void setVolumeColor(String color) {
		volumePopup.setColor(color);
	}

	public void setNoteHighlight(boolean highlight) {
		if (highlight) {
			noteButton.setBackgroundColor(getResources().getColor(R.color.colorBlack30));
		} else {
			noteButton.setBackgroundColor(getResources().getColor(R.color.colorSelected));
		}
		invalidate();
	}

	public void updateWifiName() {
		if (taskbarPopup != null) {
			taskbarPopup.onConnectionChanged();
		}
	}

	/**
	 * Needs init, for startMenuView and cortanaPanel.
	 */
	public void applyTaskbarColor(String color) {
		startMenuView.setColor(color);
		cortanaPanel.refreshAnimPartials();
	}

	/**
	 * Switches cortanaButton's background between colorBlack30 and colorSelected.
	 */
	public void setBrowserHighlight(boolean highlight) {
		if (highlight) {
			cortanaButton.setBackgroundColor(getResources().getColor(R.color.colorBlack30));
		} else {
			cortanaButton.setBackgroundColor(getResources().getColor(R.color.colorSelected));
		}
	}

	public void setSignalIcon(int drawable) {
		taskbarPopup.setSignalIcon(drawable);
	}

	/**
	 * Needs init. It releases the ads held by the cortana and note panels.
	 */
	public void stopPanels() {
		cortanaPanel.destroyNativeAd();
		notePanel.destroyAds();

	}

	public void setContactHighlight(boolean highlight) {
		if (highlight) {
			contactButton.setBackgroundColor(getResources().getColor(R.color.colorBlack30));
		} else {
			contactButton.setBackgroundColor(getResources().getColor(R.color.colorSelected));
		}
	}

	/**
	 * Works before init: the clock text updates and the null dateView is skipped.
	 */
	public void updateClock() {
		Calendar calendar = Calendar.getInstance();
		if (dateTimeView != null) {
			dateTimeView.setText(DateFormatter.formatDateTime(calendar.getTime()));
		}
		if (dateView != null) {
			dateView.updateDate();
		}
	}

	/**
	 * Builds a new adapter from the repository history and attaches it, instead of updating the
	 * current one as showRecentItem does. If the query fails, the old adapter stays.
	 */
	public void reloadRecentApps() {
		try {
			recentAppsAdapter = new RecentAppsAdapter(context, ItemRepository.getInstance(context).queryHistory());
			recentAppGrid.setAdapter(recentAppsAdapter);
			recentAppsAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetNotePanel() {
		notePanel.hidePanel();
		notePanel.reloadNotifications();

	}

	public void refreshNoteIcons() {
		notePanel.refreshIcons();
	}

	/**
	 * Goes through onClick's note case, so the other panels close just as they do for a real tap.
	 */
	public void clickNote() {
		noteButton.performClick();
	}

	public void refreshPinnedApps() {
		startMenuView.refreshPinnedApps();
	}

	public void showRecentPanel() {
		recentAppParent.setVisibility(View.VISIBLE);
		folderParent.setVisibility(View.GONE);
	}

	/**
	 * Clearing isFolderOpened means the next tap on the folder tile opens the file manager again.
	 * The tile takes the default color from preferences.
	 */
	public void showFolderState() {
		recentAppParent.setVisibility(View.GONE);
		folderParent.setVisibility(View.VISIBLE);
		thisPcFolder.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(getContext())));
		isFolderOpened = false;
	}

	public void showStartMenuExitAd() {
		startMenuView.showExitAd();
		startMenuView.markStartShown();
	}

	public void refreshStartMenuApps() {
		startMenuView.refreshAll();
	}

	public void refreshContactTheme() {
		contactPanel.refreshTheme();
	}

	public void reloadContacts() {
		contactPanel.reloadContacts();
	}

	public void clickContact() {
		contactButton.performClick();
	}

	public void hideStartMenu() {
		startMenuView.hide();
	}

	public void closeNotePanel() {
		notePanel.hideWithAnimation();
	}

	/**
	 * Every panel case except start first shows the start menu exit ad when isCloseStart is set,
	 * then hides the other panels. Cases that end in break also hide the contact panel at the end;
	 * cortana, contact and folder return early, and the contact case opens that panel itself. Ids
	 * not listed, such as shortcut buttons still using this listener, fall to default and do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_partial_taskbar__arrow_up:
				if (AppPreferences.isCloseStart(context)) {
					startMenuView.showExitAd();
				}
				// The volume listener is set on taskbarPopup each time the arrow is tapped, after
				// the volume popup is hidden.
				taskbarPopup.toggle();
				cortanaPanel.hide();
				taskbarPopup.hideVolume(volumePopup);
				taskbarPopup.setVolumeListener(volumePopup);
				dateView.dismiss();
				notePanel.hidePanel();
				break;
			case R.id.tc_partial_taskbar__date_time_taskbar:
				if (AppPreferences.isCloseStart(context)) {
					startMenuView.showExitAd();
				}
				taskbarPopup.hide();
				cortanaPanel.hide();
				taskbarPopup.hideVolume(volumePopup);
				dateView.toggle();
				notePanel.hidePanel();
				break;
			case R.id.iv_partial_taskbar__note:
				if (AppPreferences.isCloseStart(context)) {
					startMenuView.showExitAd();
				}
				taskbarPopup.hide();
				cortanaPanel.hide();
				taskbarPopup.hideVolume(volumePopup);
				dateView.dismiss();
				notePanel.toggle();
				break;
			case R.id.imv_partial_taskbar__cortana:
				if (AppPreferences.isCloseStart(context)) {
					startMenuView.showExitAd();
				}
				cortanaPanel.toggle();
				taskbarPopup.hide();
				taskbarPopup.hideVolume(volumePopup);
				volumePopup.hide();
				dateView.dismiss();
				notePanel.hidePanel();
				contactPanel.hidePanel();
				// Hands the panel the animation view made in init, after the toggle.
				cortanaPanel.setAnimPartials(cortanaAnim);
				return;
			case R.id.imv_partial_task_bar__contact:
				if (AppPreferences.isCloseStart(context)) {
					startMenuView.showExitAd();
				}
				cortanaPanel.hide();
				taskbarPopup.hide();
				dateView.dismiss();
				taskbarPopup.hideVolume(volumePopup);
				notePanel.hidePanel();
				contactPanel.showPanel();
				return;
			case R.id.imv_partial_taskbar__start:
				startMenuView.show();
				cortanaPanel.hide();
				taskbarPopup.hide();
				taskbarPopup.hideVolume(volumePopup);
				volumePopup.hide();
				notePanel.hidePanel();
				dateView.dismiss();
				break;
			case R.id.rll_partial_taskbar_parent__folder:
				// Each tap on the folder tile alternates between opening and closing the file
				// manager and swaps the tile between colorSelected and colorBlack30.
				if (!isFolderOpened) {
					MainActivities.getInstance().openFileManager(folderPosition);
					thisPcFolder.setBackgroundColor(getResources().getColor(R.color.colorSelected));
					isFolderOpened = true;
				} else {
					MainActivities.getInstance().closeFileManagerOrShowAd();
					thisPcFolder.setBackgroundColor(getResources().getColor(R.color.colorBlack30));
					isFolderOpened = false;
				}
				invalidate();
				return;
			default:
				return;
		}
		// Reached only through break, from the arrow, clock, note and start cases.
		contactPanel.hidePanel();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ThemeManager.removeListener(this);
	}

	public void hideDateView() {
		dateView.hide();
	}

	public void countLaunches() {
		startMenuView.countLaunches();
	}

	public void showRatePrompt() {
		notePanel.showRatePrompt();
	}

	/**
	 * The order matters. Views are found first because loadTaskbarIcons and the listeners use
	 * them. The badge shape and folder state take the default color. loadPinnedApps runs last so
	 * the listeners from bindAppIcon replace this on any shortcut slot that has a record.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		startButton = findViewById(R.id.imv_partial_taskbar__start);
		cortanaButton = findViewById(R.id.imv_partial_taskbar__cortana);
		contactButton = findViewById(R.id.imv_partial_task_bar__contact);
		browserButton = findViewById(R.id.imv_partial_taskbar__browser);
		phoneButton = findViewById(R.id.imv_partial_taskbar__phone);
		smsButton = findViewById(R.id.imv_partial_taskbar__sms);
		AppCompatImageView imgArrowUp = findViewById(R.id.iv_partial_taskbar__arrow_up);
		recentAppGrid = findViewById(R.id.grv_partial_taskbar__recent_app);
		dateTimeView = findViewById(R.id.tc_partial_taskbar__date_time_taskbar);
		noteButton = findViewById(R.id.iv_partial_taskbar__note);
		recentAppParent = findViewById(R.id.rll_partial_taskbar_parent__recent_app);
		folderParent = findViewById(R.id.rll_partial_taskbar_parent__folder);
		thisPcFolder = findViewById(R.id.imv_partial_taskbar_folder_this_pc);
		thisPcStateView = findViewById(R.id.view_partial_taskbar_folder_this_pc_state);
		notiContainer = findViewById(R.id.rll_partial_taskbar_size_noti);
		notiIcon = findViewById(R.id.imv_partial_task_bar_noti);
		notiCountView = findViewById(R.id.txv_partial_taskbar_size_noti);
		cortanaLayout = findViewById(R.id.lnl_partial_taskbar_cortana);
		dateTimeView.setText(DateFormatter.formatDateTime(System.currentTimeMillis()));
		loadTaskbarIcons();
		imgArrowUp.setOnClickListener(this);
		noteButton.setOnClickListener(this);
		cortanaButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		dateTimeView.setOnClickListener(this);
		dateTimeView.setOnLongClickListener(this);
		phoneButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		browserButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		folderParent.setOnClickListener(this);
		notiDrawable = (GradientDrawable) notiIcon.getDrawable();
		notiDrawable.setColor(Color.parseColor(AppPreferences.getDefaultColor(getContext())));
		thisPcStateView.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(getContext())));
		recentAppsAdapter = new RecentAppsAdapter(getContext(), ItemRepository.getInstance(getContext()).queryHistory());
		recentAppGrid.setAdapter(recentAppsAdapter);
		recentAppsAdapter.notifyDataSetChanged();
		// Attach the touch listener only if more than 200 ms passed since the last stored time
		if (System.currentTimeMillis() - lastTouchTime > 200) {
			recentAppGrid.setOnTouchListener(this);
		}
		lastTouchTime = System.currentTimeMillis();
		loadPinnedApps();
	}

	/**
	 * Opens the system date settings and returns false, so the long click is not reported as
	 * consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		getContext().startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
		return false;
	}

	/**
	 * On ACTION_DOWN, shows the recent-apps dialog unless the main activity is finishing.
	 * Returning false lets the grid handle the same touch as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (folderDialog == null) {
				folderDialog = new RecentAppsDialog(getContext());
			}
			if (!MainActivities.getInstance().isFinishing()) {
				if (folderDialog != null) {
					folderDialog.show();
				}
			}

		}
		return false;
	}

	/**
	 * Does nothing before init, because startMenuView is still null.
	 */
	public void setShowStart(boolean start) {
		if (startMenuView != null){
			startMenuView.setShowStart(start);
		}

	}
}
