/*
 * Lets the user give a launcher item a new display name, stored as its subtitle. onCreate inflates
 * the layout with cancelling turned off, binds the views, fills the field with the current
 * subtitle and loads the item's icon with Glide. On submit, the dialog copies every field of the
 * item into a new LauncherItem with the edited subtitle, persists it through ItemRepository, tells
 * MainActivities to update the item, and closes.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

import java.util.Collections;

public class RenameIconDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = RenameIconDialog.class.getName();
    private ImageView iconView;
    private EditText nameField;
    private TextViewRbLights cancelButton;
    private TextViewRbLights submitButton;
    private Context context;
    private LauncherItem item;

    public RenameIconDialog(Context context, LauncherItem item) {
        super(context);
        this.context = context;
        this.item = item;
    }

    private void bindViews() {
        this.iconView = this.findViewById(R.id.imv_dialog_rename_icon);
        this.nameField = this.findViewById(R.id.edt_dialog_rate_rename_title);
        this.cancelButton = this.findViewById(R.id.btn_dialog_rename_cancel);
        this.submitButton = this.findViewById(R.id.btn_dialog_rename_submit);
        this.cancelButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);

        // The image source is the item's getIndex() value; thumbnail(0.5F) first shows a
        // half-resolution version while the full image loads.
        if (item != null) {
            nameField.setText(item.getSubtitle());
            if (isContextAlive(context)) {
                try {
                    Glide.with(context).load(item.getIndex()).thumbnail(0.5F).into(iconView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                Glide.with(context).load(item.getIndex()).thumbnail(0.5F).into(iconView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null counts as dead. An Activity counts as alive only while it is neither destroyed nor
     * finishing, and any other context counts as alive.
     */
    private static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Cancel falls through to the dismiss at the end without saving anything.
        if (view == cancelButton) {
            // Cancel only closes the dialog
        } else if (view == submitButton) {
            // Only an exactly empty name is refused, so a name of spaces is accepted. After the
            // toast, the dialog stays open for another try.
            if (item == null || this.context == null || nameField.getText().toString().equals("")) {
                if (this.context != null) {
                    ToastHelper.showToast(this.context, this.context.getResources().getString(R.string.empty_name_first));
                }
                return;
            }
            LauncherItem renamedItem = new LauncherItem();
            renamedItem.setTitle(this.item.getTitle());
            renamedItem.setSubtitle(nameField.getText().toString());
            renamedItem.setPackageName(this.item.getPackageName());
            renamedItem.setRow(this.item.getRow());
            renamedItem.setIndex(this.item.getIndex());
            renamedItem.setVisible(this.item.isVisible());
            renamedItem.setIconPath(this.item.getIconPath());
            renamedItem.setSpan(this.item.getSpan());
            renamedItem.setColumn(this.item.getColumn());
            // The repository receives a one-element list holding the copy. MainActivities is then
            // given the original item object, not the copy.
            ItemRepository.getInstance(this.context).updateItems(Collections.singletonList(renamedItem));

            MainActivities.getInstance().updateLauncherItem(this.item);
        } else {
            // Clicks from any other view neither save nor dismiss.
            return;
        }
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelling off, back presses and outside touches do nothing, so only the buttons
        // close the dialog.
        this.setCancelable(false);
        setContentView(R.layout.dialog_rename_icon_first);
        bindViews();
    }
}
