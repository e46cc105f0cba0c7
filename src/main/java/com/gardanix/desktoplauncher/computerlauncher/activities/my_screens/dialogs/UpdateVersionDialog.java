/*
 * Presents an update notice built from an AdHelper.UpdateInfo, with a button that opens the app's
 * store page for the current package. onCreate makes the dialog cancelable and then binds the
 * views. For a mandatory update, binding turns cancelling off and disables the close icon, so the
 * dialog cannot be left.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper.UpdateInfo;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BrowserLauncher;

public class UpdateVersionDialog extends Dialog implements View.OnClickListener{
  private ImageView coverView;
  private ImageView closeView;
  private TextView titleView;
  private TextViewRbLights messageView;
  private UpdateInfo info;
  private Button okButton;
  private Context context;
  
  public UpdateVersionDialog(Context context,UpdateInfo info) {
    super(context);
    this.context = context;
    this.info = info;
  }
  
  private void bindViews() {
    this.coverView = findViewById(R.id.imv_dialog_update_version_cover);
    closeView = findViewById(R.id.imv_dialog_update_version_close);
    titleView = findViewById(R.id.txv_dialog_update_version_title);
    messageView = findViewById(R.id.imv_dialog_update_version_mes);
    okButton = findViewById(R.id.btn_dialog_update_version_ok);
    okButton.setOnClickListener(this);
    closeView.setOnClickListener(this);
    // Without info, the title and message keep their layout defaults and the dialog stays
    // cancelable.
    if(info!=null) {
      titleView.setText(info.getTitle());
      messageView.setText(info.getMessage());
      if(info.isMandatory()) {
        setCancelable(false);
        closeView.setEnabled(false);
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_update_version_first);
    // This comes before bindViews so that a mandatory update's setCancelable(false) overrides it;
    // swapping the two would let a mandatory dialog be cancelled.
    setCancelable(true);
    bindViews();
  }
  
  @Override
  public void onClick(View view) {
    if(view==okButton) {
      // A non-mandatory dialog closes before the store opens, while a mandatory one stays up
      // behind it. With no info, nothing happens.
      if(info!=null&&!info.isMandatory()) {
        this.dismiss();
      }
      if(info!=null) {
        BrowserLauncher.openAppStore(context, context.getPackageName());
      }
    }else if(view==closeView) {
      // The first click only marks the icon pressed and the second click dismisses, the same
      // two-step toggle that RecentAppsDialog uses for its close icon.
      if(this.closeView.isPressed()) {
        this.closeView.setPressed(false);
        this.dismiss();
      }else {
        this.closeView.setPressed(true);
      }
    }
  }
  
}
