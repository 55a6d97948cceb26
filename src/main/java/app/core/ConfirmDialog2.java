/*
 * Inflates its layout in onCreate, which Dialog runs on the first show(), so every view field and
 * text setter works only after that call. Either button dismisses the dialog and then tells the
 * listener, if any; a back press or outside touch closes it without calling the listener.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsazo.companion.R;

/**
 * A two-button question dialog of the kids screens. The texts are set after show(), once the
 * views exist; either button closes the dialog before the listener hears of it.
 */
public class ConfirmDialog2 extends Dialog {
    /**
     * Read when a button is clicked, so it may be set before or after show().
     */
    public ConfirmDialogListener listener;
    public TextView titleView;
    public TextView contentView;
    public TextView cancelView;
    public TextView confirmView;

    public interface ConfirmDialogListener {
        void onCancel();

        void onConfirm();
    }

    public ConfirmDialog2(Context context) {
        super(context);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setConfirmListener(ConfirmDialogListener listener) {
        setListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kids_confirm_dialog);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows around
        // the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        titleView = findViewById(R.id.kids_confirm_title);
        contentView = findViewById(R.id.kids_confirm_content);
        cancelView = findViewById(R.id.kids_confirm_cancel);
        confirmView = findViewById(R.id.kids_confirm_ok);
        cancelView.setOnClickListener((View v) -> {
            // Dismissed before the listener runs, so the listener sees a dialog already closing.
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirmView.setOnClickListener((View v) -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
        // Only the title setter changes visibility; the message and button setters only set text.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        // A null message shows as empty text.
        contentView.setText(message);
    }

    public void setMessage(int resId) {
        contentView.setText(resId);
    }

    public void setMessageText(int resId) {
        setMessage(resId);
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setPositiveText(int resId) {
        confirmView.setText(resId);
    }

    public void setConfirmText(int resId) {
        setPositiveText(resId);
    }

    public void setNegativeText(int resId) {
        cancelView.setText(resId);
    }

    public void setCancelText(int resId) {
        setNegativeText(resId);
    }
}
