/*
 * Feeds a RecyclerView start panel in which adapter position 0 is a weather header, position 1 is
 * a date header, and each later position is an app row backed by items at that position minus 2.
 * The public add, remove and reload methods keep the list and the repository in step, and they
 * notify the adapter using the same offset of 2. An app row is bound in one of four ways, chosen
 * from its record's class name and title: a web link, a photo album slideshow, an installed
 * package icon, or an icon resource from IconResolver. The album binding stores its two image
 * views for a runnable on the adapter's Handler. Every 7 seconds that runnable swaps the two views
 * with animations and loads a random image into the one that left.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_components.AppShortcutPopup;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewDataWeathers;
import com.gardanix.desktoplauncher.computerlauncher.my_model.DayInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.WeatherItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BrowserLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.IconResolver;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow.HorizontalPosition;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow.VerticalPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StartMenuAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder > {

    //DECLARE CONSTANTS: --------------------------------------------------------------------------
    public static final String CLASS_NAME = StartMenuAdapter.class.getName();

    private LayoutInflater inflater;
    private List<RealmAppInfo> items = new ArrayList<>();
    /**
     * Replaced by the parent's context in onCreateViewHolder. Click handlers, Glide loads and the
     * slideshow read the latest value, and the slideshow casts it to Activity to check whether it
     * is destroyed.
     */
    private Context context;
    private WeatherItem weatherData;
    private DayInfo dateData;

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that built the
     * adapter. It is the only place the slideshow runnable is posted.
     */
    private Handler handler = new Handler();
    private String currentImagePath = "";
    private int currentIndex;
    private ImageView frontImageView;
    private ImageView backImageView;
    /**
     * Flipped before each swap starts. The end listener reads it to tell which view just moved out
     * and should receive the next image.
     */
    private boolean showingFrontImage = false;
    /**
     * random and imageCount are set only when the album row binds, and the runnable reads both of
     * them.
     */
    private Random random;
    private int imageCount;
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Keeps a single posted chain of the runnable, even though the album row can be bound many
     * times.
     */
    private boolean slideshowStarted = false;
    private Animation centerToDownAnimation;
    private Animation topToCenterAnimation;

    private boolean isWeatherPosition(int position) {
        return position == 0;
    }

    private boolean isDatePosition(int position) {
        return position == 1;
    }

    /**
     * Precondition: position is 2 or more, because positions 0 and 1 give negative indexes and
     * throw. For example, position 5 reads items index 3.
     */
    private RealmAppInfo getAppAt(int position) {
        return items.get(position - 2);
    }

    /**
     * Replaces the whole list with the repository's start records, then redraws every row, headers
     * included.
     */
    public void reloadApps() {
        items.clear();
        items.addAll(ItemRepository.getInstance(AppLauncher.getAppContext()).queryStartRecords());
        notifyDataSetChanged();
    }

    /**
     * The slideshow runnable reads the list passed in here as paths, not the imagePaths field.
     */
    public StartMenuAdapter (Context context, List<RealmAppInfo> apps, ArrayList<String> paths) {
        this.context = context;
        items .clear( );
        imagePaths = paths;
        items .addAll(apps);

        // The same two Animation objects are started on both image views in turn, so each swap
        // reuses them.
        centerToDownAnimation = AnimationUtils.loadAnimation( AppLauncher.getAppContext(), R.anim.anim_center_to_down_1);
        topToCenterAnimation = AnimationUtils.loadAnimation( AppLauncher.getAppContext(), R.anim.anim_top_to_center_1);
        /*SLIDESHOW: SWAPS THE TWO ALBUM IMAGES EVERY 7 SECONDS:*/
        slideshowRunnable = new Runnable() {
            @Override
            public void run() {
                // Both references are set only by the album binding, so nothing animates until
                // that row has been bound.
                if (frontImageView != null && backImageView != null) {
                    try {
                        // setAnimationListener replaces any earlier listener, so a fresh listener
                        // attached on each tick leaves exactly one end handler per swap.
                        topToCenterAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    // Before an album bind, random is null; with no paths,
                                    // nextInt(0) throws. Either failure is caught here and index 0
                                    // is used instead.
                                    currentIndex = random.nextInt(imageCount);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    currentIndex = 0;
                                }

                                try {
                                    // Reads the constructor's paths. If the index is out of range,
                                    // the previous path stays in place.
                                    currentImagePath = paths.get(currentIndex);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // The flag was already flipped when the swap began, so true here
                                // means the front view just slid out. It gets the next image and
                                // stays hidden until the next swap's start shows it again.
                                if (showingFrontImage) {
                                    Glide.with(StartMenuAdapter.this.context.getApplicationContext())
                                            .load(currentImagePath)
                                            .thumbnail(0.1f)
                                            .into(frontImageView);
                                    frontImageView.setVisibility(View.GONE);
                                } else {
                                    Glide.with(StartMenuAdapter.this.context.getApplicationContext())
                                            .load(currentImagePath)
                                            .thumbnail(0.1f)
                                            .into(backImageView);
                                    backImageView.setVisibility(View.GONE);
                                }

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                                // One of the two views was hidden at the end of the previous swap,
                                // so both must be made visible for the new swap.
                                frontImageView.setVisibility(View.VISIBLE);
                                backImageView.setVisibility(View.VISIBLE);
                            }
                        });

                        // Consecutive ticks alternate. When the flag is true it is cleared, the
                        // front view slides in and the back view slides down; when it is false,
                        // the reverse happens.
                        if (showingFrontImage) {
                            showingFrontImage = false;
                            frontImageView.startAnimation(topToCenterAnimation);
                            backImageView.startAnimation(centerToDownAnimation);
                        } else {
                            showingFrontImage = true;
                            backImageView.startAnimation(topToCenterAnimation);
                            frontImageView.startAnimation(centerToDownAnimation);
                        }

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }


                // Reschedules, even when no album views exist yet, until the hosting activity is
                // destroyed.
                if (!((Activity) StartMenuAdapter.this.context).isDestroyed())
                    handler.postDelayed(slideshowRunnable, 7000);
            }
        };
    }

    /**
     * Skips a record whose label is non-null and equals an existing row's label. A record with a
     * null label is always added, then saved to the repository.
     */
    public void addApp(RealmAppInfo record) {
        /*CHECK VALUE:*/
        if( record != null) {

            /*CHECK ITEM DUPLICATE:*/
            for (RealmAppInfo item : items) {
                if( item != null) {

                    /*CHECK EXIST APP:*/
                    if( item.getLabel() != null) {
                        if( item.getLabel().equals( record.getLabel()) && record.getLabel() != null){
                            return;
                        }
                    }
                }
            }
            items.add(record);

            // After the add, the new item sits at index items.size() - 1, which is adapter
            // position items.size() + 1. With 3 items after the add, that is position 4.
            notifyItemInserted(items.size() + 1);
            ItemRepository.getInstance(context).saveRecord(record);
        }
    }

    /**
     * Triggers no redraw, so the date row shows this value only at its next bind, for example
     * after refreshAll.
     */
    public void setDateData(DayInfo dateData){
        this.dateData = dateData;
    }

    public void setWeatherData( WeatherItem weatherData) {
        this.weatherData = weatherData;
        notifyItemChanged(0);
    }

    /**
     * Finds the record through the list's equals-based indexOf, then notifies the shifted
     * position: item index 0 is row 2.
     */
    public void removeApp(RealmAppInfo record) {
        if (record  != null) {
            try {
                int position = items.indexOf(record);
                if (position != -1) {
                    items.remove(position);
                    notifyItemRemoved(position + 2);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes at most the first row whose label equals packageName. The break ends the for-each
     * right after that removal, because continuing over the modified list could throw. The
     * repository purge and the recent-apps reload below run even when no row matched.
     */
    public void removeAppByPackage(String packageName) {
        for (RealmAppInfo record : items) {
            if (record != null) {
                if( record.getLabel() != null){
                    if( record.getLabel().equals( packageName) ){
                        int position = items.indexOf(record);

                        if( position != -1){
                            try {
                                items.remove(position);
                                notifyItemRemoved(position + 2);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }

            }
        }

        ItemRepository.getInstance( context).removeRecordsByPackage(packageName);

        MainActivities.getInstance().reloadRecentApps();
    }

    public void refreshAll(){
        notifyDataSetChanged();
    }

    /**
     * The two header rows are always counted, so an empty list still shows the weather and date
     * rows.
     */
    @Override public int getItemCount() {
        return items.size () + 2;
    }

    /**
     * The type numbers 0, 1 and 2 must match the branches in onCreateViewHolder.
     */
    @Override public int getItemViewType(int position) {

        if(isWeatherPosition( position))
            return 0;
        else if(isDatePosition( position))
            return 1;
        else
            return 2;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Each inflation stores the parent's context, and later clicks, binds and the slideshow's
        // Activity cast all use this value.
        context = parent .getContext( );
        if(type == 2) {
            inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_app_pin_start_taskbar_first, parent, false);
            return new AppViewHolder(view);
        }
        else if(type == 0){
            inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_app_start_pin_header_weather_first, parent, false);
            return new WeatherViewHolder(view);
        }
        else if(type == 1){
            inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_app_start_pin_header_date_first, parent, false);
            return new DateViewHolder(view);
        }
        else{
            // Reached only if a type other than the three from getItemViewType arrives.
            throw new RuntimeException( "there is no type that matches the type " + type + " + make sure your using types correctly");
        }
    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout dateLayout;
        private TextView dayNameText;
        private TextView dateText;

        DateViewHolder(View item) {
            super(item);
            item.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the date header opens the system date settings screen.
                    context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                }
            });

            dateLayout  = item.findViewById(R.id.lnl_partial_taskbar__date);
            dayNameText  = item.findViewById(R.id.txv_partial_taskbar__start_days);
            dateText = item.findViewById(R.id.txv_partial_taskbar__start_date);
        }
    }

    class WeatherViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout weatherLayout;
        private TextView stateText;
        private TextView tempText;
        private TextView location;
        private TextViewDataWeathers icon;

        WeatherViewHolder(View item) {
            super(item);
            item.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the weather header hands a fixed query to
                    // BrowserLauncher.openSearch.
                    BrowserLauncher.openSearch( context, "weatherview");
                }
            });
            weatherLayout = item.findViewById(R.id.lnl_partial_taskbar__start_weather);
            stateText = item.findViewById(R.id.txv_partial_taskbar_start__state_weather);
            tempText = item.findViewById(R.id.txv_partial_taskbar_start__temp_weather);
            icon = item.findViewById(R.id.txv_partial_taskbar_start__img_weather);
            location = item.findViewById(R.id.txv_partial_taskbar_start__location_weather);
        }
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout backgroundLayout;
        private ImageView taskbarIconView;
        private ImageView bottomIconView;
        private TextView appNameText;

        AppViewHolder (View item) {
            super(item);

            item.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition counts the two headers, and getAppAt subtracts them again.
                    int position = getLayoutPosition();

                    // A class name containing http marks a web link, which is launched as an
                    // entry; any other row launches its label as a package. Any exception in this
                    // path, such as a null class name, is caught, and the tap then does nothing.
                    try {
                        /*CHECK VALUE:*/
                        if( getAppAt( position) != null &&
                                getAppAt( position).getLabel() != null &&
                                !getAppAt( position).getLabel().isEmpty()) {

                            /*CHECK ITEM IS LINK:*/
                            if (getAppAt(position).getClassName().contains("http")) {
                                AppLauncher.launchEntry(context, getAppAt(position));
                            } else {
                                AppLauncher.launchPackage(context, getAppAt(position).getLabel());
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


            item.setOnLongClickListener( new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = getLayoutPosition();
                    // The popup is anchored vertically centred and to the left of the row, with
                    // offsets 5 and 0.
                    new AppShortcutPopup(view.getContext(), getAppAt(position)).showOnAnchor(view, VerticalPosition.CENTER, HorizontalPosition.LEFT, 5, 0, true);
                    return true;
                }
            });

            backgroundLayout = item.findViewById(R.id.rll_item_app_pin_background);
            taskbarIconView = item.findViewById(R.id.iv_item_app_pin_taskbar);
            bottomIconView = item.findViewById(R.id.iv_item_app_pin_bottom);
            appNameText = item.findViewById(R.id.txv_item_app_pin_app_name);
        }
    }

    /**
     * Assigned in the constructor. After each run it reposts itself on handler while the activity
     * is alive.
     */
    private Runnable slideshowRunnable;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AppViewHolder ){
            // Only app rows reach here, so the position is at least 2.
            final RealmAppInfo item = getAppAt(position);
            if( item != null){
                try {

                    final AppViewHolder holder = (AppViewHolder) viewHolder;

                    // Web-link rows load their class name as an image URL into the main icon.
                    if (item.getClassName() != null &&
                            !item.getClassName().equals("") &&
                            item.getClassName().contains("http")) {

                        Glide.with( context).load( item.getClassName())
                                .into( holder.taskbarIconView);

                        holder.appNameText  .setVisibility( View.VISIBLE);
                        if( item.getIconPath() != null) {
                            holder.appNameText  .setText( item.getIconPath());
                        }

                        // Orange marks a link whose label is not an installed package. Every other
                        // row here gets the shared default color string, parsed by
                        // Color.parseColor.
                        if( !AppLauncher.isPackageInstalled( context, item.getLabel()))
                            holder.backgroundLayout .setBackgroundColor( context.getResources().getColor( R.color.colorOrange));
                        else
                            holder.backgroundLayout .setBackgroundColor ( Color.parseColor( AppPreferences .getDefaultColor( context)));
                    }
                    else{
                        if( item != null) {
                            // The album row needs both the title and the class name to match. It
                            // hides the name and stretches the icon to fill the whole cell for its
                            // images.
                            if( item.getTitle().equals( "com.google.android.apps.photos") &&
                                    item.getClassName().equals( "ic_app_album")){

                                holder.appNameText.setVisibility(View.GONE);
                                holder.taskbarIconView.setPadding(0, 0, 0, 0);
                                holder.taskbarIconView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                holder.taskbarIconView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;


                                random = new Random();
                                imageCount = imagePaths.size();

                                // Initial images load only when there are more than 2 paths. With
                                // 5 paths, an index from 0 to 4 is chosen, both views start on
                                // that same image, and the bottom view is shown.
                                if (imageCount > 2) {
                                    currentIndex = random.nextInt(imageCount);
                                    currentImagePath = imagePaths.get(currentIndex);

                                    Glide.with( context.getApplicationContext())
                                            .load( currentImagePath)
                                            .thumbnail( 0.1f)
                                            .into( holder.bottomIconView);

                                    Glide.with( context.getApplicationContext())
                                            .load( currentImagePath)
                                            .thumbnail( 0.1f)
                                            .into( holder.taskbarIconView);

                                    holder.bottomIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    holder.taskbarIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                    holder.bottomIconView.setVisibility(View.VISIBLE);
                                }


                                // Each album bind overwrites these references, so the runnable
                                // animates whichever holder bound the album row last.
                                frontImageView = holder.bottomIconView;
                                backImageView = holder.taskbarIconView;

                                // The first swap comes 7 seconds after the first album bind. Later
                                // binds do not post again.
                                if (!slideshowStarted) {
                                    handler.postDelayed(slideshowRunnable, 7000);
                                    slideshowStarted = true;
                                }

                            }else if( item.getClassName().equals( "package_name")){

                                /*CLEAR ANIMATION:*/
                                holder.bottomIconView.clearAnimation       ( );
                                // A recycled holder may have served the album row, so any
                                // slideshow animation still running on its views is stopped first.
                                holder.taskbarIconView.clearAnimation       ( );

                                try {
                                    PackageManager packageManager = context.getPackageManager();
                                    // The label is used as a package name. An unknown package
                                    // throws NameNotFoundException, which is caught below and ends
                                    // this binding early.
                                    Drawable icon = packageManager.getApplicationIcon( item.getLabel());

                                    holder.taskbarIconView.setImageDrawable(icon);

                                    holder.appNameText  .setVisibility( View.VISIBLE);
                                    if( item.getIconPath() != null) {
                                        holder.appNameText.setText(item.getIconPath());
                                    }

                                    holder.backgroundLayout.setBackgroundColor( Color.parseColor( AppPreferences.getDefaultColor( context)));

                                    /*SETUP APPLICATION ICON:*/
                                    ApplicationInfo info = packageManager.getApplicationInfo( item.getLabel(), 0);
                                    int resId = info.icon;
                                    if( resId != 0){
                                        Uri uri = Uri .parse( "android.resource://" + item .getLabel() + "/" + resId);

                                        Glide.with( context)
                                                .load( uri)
                                                .into( holder.taskbarIconView);
                                    }
                                }
                                catch ( PackageManager.NameNotFoundException e){
                                    e       .printStackTrace();
                                }

                            }else {

                                // Any other class name is treated as a key for IconResolver, and
                                // Glide loads the resource id it returns. The bottom view, which
                                // only the album row uses, is hidden.
                                holder.bottomIconView.clearAnimation       ( );
                                holder.taskbarIconView.clearAnimation       ( );

                                holder.appNameText.setVisibility(View.VISIBLE);
                                if (item.getIconPath() != null) {
                                    holder.appNameText.setText(item.getIconPath());
                                }

                                holder.backgroundLayout.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(context)));

                                Glide.with( context)
                                        .load( Integer.valueOf( IconResolver.getIconResId( item.getClassName())))
                                        .into( holder.taskbarIconView);

                                holder.bottomIconView.setVisibility(View.GONE);

                            }
                        }
                    }

                }
                catch (Exception e){
                    e .printStackTrace();
                }
            }
        }
        else if( viewHolder instanceof WeatherViewHolder){
            // Without weather data the header keeps its layout defaults. setWeatherData redraws
            // this row once data arrives.
            if(weatherData == null) return;

            WeatherViewHolder holder = (WeatherViewHolder) viewHolder;

            holder.icon.setText( weatherData .getIcon());
            holder.location.setText( weatherData.getLocation());
            holder.tempText.setText( weatherData.getTemperature());
            holder.stateText.setText( weatherData.getState());

            holder.weatherLayout.setBackgroundColor( Color.parseColor( AppPreferences.getDefaultColor( context)));
        }
        else if( viewHolder instanceof DateViewHolder){
            // With no date data yet, the row is left as inflated until a later bind after
            // setDateData.
            if(dateData == null) return;

            DateViewHolder holder = (DateViewHolder) viewHolder;
            holder.dayNameText.setText(dateData.getDayName());
            holder.dateText.setText( String.valueOf(dateData.getDay()));

            holder.dateLayout.setBackgroundColor( Color.parseColor( AppPreferences.getDefaultColor( context)));
        }
    }
}
