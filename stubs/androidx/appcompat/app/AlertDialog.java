// Stand-in for AppCompat's AlertDialog: the framework AlertDialog. Builder's obfuscated a/b/c are
// setTitle/setMessage, setPositiveButton/setNegativeButton and show.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {
    AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        public Builder a(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder b(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder b(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public AlertDialog c() {
            dialog.show();
            return dialog;
        }
    }
}
