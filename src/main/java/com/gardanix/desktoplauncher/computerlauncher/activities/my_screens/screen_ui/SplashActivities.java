/*
 * Routes app start-up with no layout of its own. It opens IntroductionActivities until
 * AppPreferences holds the permission-checked flag, then opens MainActivities, and finishes itself
 * right away so it never stays on the back stack.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

public class SplashActivities extends Activity {

    /** Startup application */
    private void runStartup() {
        prepareStartup();
    }

    private void prepareStartup() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runStartup();
        Intent intent;
        // The flag is set only by IntroductionActivities.openMainActivity, so the intro keeps
        // showing on each launch until it completes once.
        if (!AppPreferences.isCheckPermission(this)) {
            /** Open Permission Screens*/
            intent = new Intent(this, IntroductionActivities.class);
        } else {
            /** Open Main Activities */
            intent = new Intent(this, MainActivities.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.resume();
    }
}
