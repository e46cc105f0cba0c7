/*
 * Single Robolectric test that follows the app's activity chain from SplashActivities. Each
 * activity the previous one started is built with that same intent, until no more are started. The
 * introduction is passed by granting its permissions, paging to item 2 and clicking its start
 * button. The final activity's decor view is drawn into target/start.png and its visible texts are
 * printed. Native graphics and a fixed 360x720 dp screen make the drawing real and sized.
 */
package com.gardanix.desktoplauncher.computerlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.SplashActivities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start (README): runs the app from its launcher activity, follows the activities it starts
 * (on a first run the user grants the intro's permissions and taps "get started"), draws the
 * screen reached into target/start.png and prints the texts shown. With -Dstandin=on it first
 * starts the stand-in server and points the launcher.server setting at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        if ("on".equals(System.getProperty("standin"))) {
            System.setProperty("launcher.server", standin.server.StandInServer.start(0));
            System.out.println("stand-in server: " + System.getProperty("launcher.server"));
        }
        Class<? extends Activity> launcher = SplashActivities.class;
        // The fake apps must be registered before the first activity is built, so that launcher
        // queries find them.
        TestApps.install();
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        // getNextStartedActivity removes the intent it returns, so each pass moves one step along
        // the chain. The loop ends once the latest activity starts nothing.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + next.getComponent().getClassName());
            // Building with the started intent carries its extras into the new activity.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            if (activity.getClass().getSimpleName().equals("IntroductionActivities")) {
                // Permissions are granted before the start button is clicked, so the
                // introduction's permission checks pass.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
                // This lets the page change settle before the button on that page is clicked.
                ShadowLooper.idleMainLooper();
                activity.findViewById(R.id.btn_intro_get_start).performClick();
                // Running one second of looper time lets delayed work posted by the click run,
                // such as a deferred activity start.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
        }
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of 0, which an unlaid-out view reports.
        // The minimum of 1 avoids that.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree. Texts print
        // depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
