// Stand-in for androidx.appcompat.app.AlertDialog: wraps the framework android.app.AlertDialog its Builder makes.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The library class is itself a Dialog subclass; this stub only wraps a framework dialog and
 * offers show, dismiss and cancel, so Dialog methods such as getButton are absent.
 */
public class AlertDialog implements DialogInterface {
    private final android.app.AlertDialog dialog;

    protected AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void cancel() {
        dialog.cancel();
    }

    public static class Builder {
        // Button and item listeners get the framework dialog as their DialogInterface.
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        /** A click on an item does not dismiss the dialog; the listener decides. */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            builder.setOnCancelListener(listener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            builder.setOnDismissListener(listener);
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(builder.create());
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
