/*
 * Base activity; back presses go directly to standard AppCompatActivity handling.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_bases.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
