/*
 * Builds the update screen's message dialogs from string resource ids. The Builder gathers a
 * title, a message and one positive button, and create turns them into an OtaDialog.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The earbud firmware update screen's message dialogs: a title, a message and one button whose
 * listener gets this dialog.
 */
public class OtaDialog extends AlertDialog {

    /**
     * The listener is given the OtaDialog itself rather than a plain DialogInterface.
     */
    public interface OnClickListener {
        void onClick(OtaDialog dialog, int which);
    }

    public OtaDialog(Context context, int style) {
        super(context, style);
    }

    public static class Builder {
        private final Context context;
        /**
         * These ids default to 0. Message and button text are looked up with getString in create,
         * so both must be set first; otherwise the lookup of id 0 fails.
         */
        private int title;
        private int message;
        private int positiveText;
        private OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog.
         */
        public OtaDialog create(int style) {
            final OtaDialog dialog = new OtaDialog(context, style);
            dialog.setTitle(title);
            dialog.setMessage(context.getString(message));
            // The positive listener field is read at click time. A later setPositiveButton on the
            // same builder therefore also changes what already created dialogs call.
            dialog.setButton(BUTTON_POSITIVE, context.getString(positiveText), (d, which) -> {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, which);
                }
            });
            return dialog;
        }
    }
}
