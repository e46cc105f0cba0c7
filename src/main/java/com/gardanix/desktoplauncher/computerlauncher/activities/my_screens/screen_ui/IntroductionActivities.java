/*
 * Runs the first-launch introduction: a three-slide ViewPager with page dots, whose last slide
 * asks for storage, camera and location permissions through Dexter and then moves on to
 * MainActivities. onCreate seeds default items when ItemRepository is empty. It goes straight to
 * MainActivities when AppPreferences already holds the permission-checked flag, and otherwise
 * prepares ads. The activity is the pager's page-change listener and redraws the dots and root
 * background on each selection, while the inner SlidePagerAdapter inflates slides and handles
 * clicks on the third one. openMainActivity sets that preference flag, so later launches through
 * SplashActivities skip this screen.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.storage.DefaultsSeeder;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class IntroductionActivities extends AppCompatActivity implements ViewPager.OnPageChangeListener {


    private ProgressBar loadingBar;
    private LinearLayout dotsLayout;
    private RelativeLayout rootLayout;
    private Button getStartButton;
    /**
     * Layout resource ids of the slides in page order. They are set in onCreate before the adapter
     * is attached, and the array length drives both the page count and the dot count.
     */
    private int[] slideLayouts;
    /**
     * Becomes true only after Dexter reports that every requested permission was granted. It is
     * read by the start button's click handler.
     */
    private boolean permissionsGranted;

    /**
     * Rebuilds the dot row from scratch. It adds one bullet TextView per slide in the current
     * page's inactive color, then recolors the current page's bullet with its active color. For
     * example, with three slides and currentPage 1, it draws three bullets in inactiveColors[1]
     * and then turns bullet 1 to activeColors[1]. Both color arrays are indexed by page, so they
     * need at least as many entries as there are slides.
     */
    private void showDots(int currentPage) {
        TextView[] dots = new TextView[slideLayouts.length];
        int[] activeColors = getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveColors = getResources().getIntArray(R.array.array_dot_inactive);

        // Clearing first keeps repeated calls from each page selection from stacking extra dots.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(inactiveColors[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // The guard skips coloring when there are no slides, because indexing an empty array would
        // throw.
        if (dots.length > 0)
            dots[currentPage].setTextColor(activeColors[currentPage]);
    }

    /**
     * Paired with the layout flags set in onCreate, the transparent status bar lets the slides
     * show through behind it. The check keeps these calls off devices below API 21.
     */
    private void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // make the status bar transparent
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Builds slide views on demand. Only slide index 2 has interactive views, and it also fills
     * the activity's getStartButton and loadingBar fields.
     */
    public class SlidePagerAdapter extends PagerAdapter implements View.OnClickListener {
        private LayoutInflater inflater;

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched again on every call. Inflating with attachToRoot false and
            // then adding the view by hand is the PagerAdapter contract, because the same view
            // object is returned as the page key.
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            View view = inflater.inflate(slideLayouts[position], container, false);

            // loadingBar and getStartButton stay null until slide 2 has been built. Their only use is
            // in onClick, which is reached from that slide.
            switch (position) {
                // Position 2 is the third and last slide, the only one that wires click listeners,
                // all to this adapter's onClick.
                case 2:
                    ImageView imageSet1 = view.findViewById(R.id.imv_intro_set_1);
                    ImageView imageSet2 = view.findViewById(R.id.imv_intro_set_2);
                    getStartButton = view.findViewById(R.id.btn_intro_get_start);
                    TextView termsText = view.findViewById(R.id.tv_permissiton__terms_of_service);
                    loadingBar = view.findViewById(R.id.pgb_task_bar__intro__load);
                    getStartButton.setOnClickListener(this);
                    imageSet1.setOnClickListener(this);
                    imageSet2.setOnClickListener(this);
                    termsText.setOnClickListener(this);
                    break;
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the inflated view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void onClick(View v) {
            // Only the start button reacts. The images and terms text on slide 2 also route here
            // but fall through with no action.
            if (v == getStartButton) {

                // When permissions were granted on an earlier tap, the loading bar shows and
                // MainActivities opens after 100 ms. The permission request below is built and
                // checked on every tap of the start button.
                if (permissionsGranted) {
                    loadingBar.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openMainActivity();
                        }
                    }, 100);

                }
                List<String> permissions = new ArrayList<>();
                permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(android.Manifest.permission.CAMERA);
                permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The four permissions are requested together. The single report covers all of
                // them, so one denial keeps the screen in place.
                Dexter.withActivity(IntroductionActivities.this).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // On full grant, the button switches to its focused background, the flag
                        // is stored for later taps, and the hand-off to MainActivities is delayed
                        // 100 ms so the now-visible loading bar can be drawn first.
                        if (report.areAllPermissionsGranted()) {
                            Toast.makeText(getApplicationContext(), "All permissions are granted!", Toast.LENGTH_SHORT).show();
                            permissionsGranted = true;
                            getStartButton.setBackground(getResources().getDrawable(R.drawable.bg_intro_shape_get_start_focus_first));
                            loadingBar.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openMainActivity();
                                }
                            }, 100);

                        }

                        // A permanent denial means the system dialog will not show again, so the
                        // user is sent toward the app settings page instead.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing right away skips any rationale UI and lets the system
                        // permission dialog appear again.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                }).onSameThread()
                        .check();
            }
        }

    }

    /**
     * Offers two choices: the positive button closes the dialog and opens this app's system
     * settings page, and the negative button only closes it.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Stores the permission-checked flag before leaving. Because of it, SplashActivities and this
     * activity's onCreate route straight to MainActivities next time. finish removes the intro
     * from the back stack.
     */
    private void openMainActivity() {
        AppPreferences.setCheckPermission(this, true);
        Intent intent = new Intent(this, MainActivities.class);
        startActivity(intent);
        finish();
    }

    // opens this app's details page in the system settings
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_first);


        ItemRepository repository = ItemRepository.getInstance(this);
        // Default items are seeded only when the repository returns an empty list, so existing
        // user items are never overwritten.
        if (repository.queryItems().size() == 0) {
            DefaultsSeeder.seed(this);
        }
        if (AppPreferences.isCheckPermission(this)) {
            // finish inside openMainActivity does not stop this method, so the view setup below
            // still runs on this instance before it is destroyed.
            openMainActivity();
        } else AdHelper.prepare(this);


        /*
         *  Lay out the content behind the status bar
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lays the content out under the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        ViewPager viewPager = findViewById(R.id.view_pager);
        OverScrollDecoratorHelper.setUpOverScroll(viewPager);
        dotsLayout = findViewById(R.id.lnl_intro_activity_dots);
        rootLayout = findViewById(R.id.rll_root);

        slideLayouts = new int[]{
                R.layout.intro_slide_1_first,
                R.layout.intro_slide_2_first,
                R.layout.intro_slide_3_first};

        // The dots are drawn for page 0 before the adapter is attached, because the initial page
        // does not fire onPageSelected.
        showDots(0);
        applyStatusBarStyle();
        viewPager.setAdapter(new SlidePagerAdapter());
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages 0 and 1 each set their own background color. Page 2 keeps whatever color the root
        // already has, which after a swipe from page 1 is page 1's color.
        showDots(position);
        switch (position) {
            case 0:
                rootLayout.setBackgroundColor(getResources().getColor(R.color.colorBGIntro1));
                break;
            case 1:
                rootLayout.setBackgroundColor(getResources().getColor(R.color.colorBGIntro_3));
                break;
            case 2:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
