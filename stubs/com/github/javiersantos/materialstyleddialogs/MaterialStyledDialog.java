// Stand-in for MaterialStyledDialogs' MaterialStyledDialog: a MaterialDialog with header icon, title, description and two buttons.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

public class MaterialStyledDialog extends MaterialDialog {

    private MaterialStyledDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, description, positiveText, negativeText;
        private boolean cancelable = true;
        private Drawable header;
        private MaterialDialog.SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        // HEADER_WITH_ICON is the only style: the header drawable is shown as the dialog's icon.
        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setHeaderDrawable(Drawable header) {
            this.header = header;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public MaterialStyledDialog show() {
            MaterialStyledDialog dialog = new MaterialStyledDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(description);
            dialog.setIcon(header);
            dialog.setCancelable(cancelable);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, DialogAction.POSITIVE, onPositive);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, DialogAction.NEGATIVE, onNegative);
            }
            dialog.show();
            return dialog;
        }
    }
}
