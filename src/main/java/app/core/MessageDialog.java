/*
 * Lets callers think in terms of a left and a right button on ConfirmDialog2: the left maps to the
 * parent's negative or cancel side and the right to its positive or confirm side.
 */
package app.core;

import android.content.Context;
import android.view.View;

/**
 * A two-button message (left and right) on the kids confirm dialog's layout.
 */
public class MessageDialog extends ConfirmDialog2 {
    public interface Listener {
        void onLeftClick();

        void onRightClick();
    }

    public MessageDialog(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        // This adapter holds the given listener and calls it directly on each press: cancel
        // becomes onLeftClick and confirm becomes onRightClick.
        setListener(new ConfirmDialogListener() {
            @Override
            public void onCancel() {
                listener.onLeftClick();
            }

            @Override
            public void onConfirm() {
                listener.onRightClick();
            }
        });
    }

    public void setContentTextSize(int sp) {
        contentView.setTextSize(sp);
    }

    public void setLeftText(int resId) {
        setNegativeText(resId);
    }

    public void setRightText(int resId) {
        setPositiveText(resId);
    }

    public void hideLeftButton() {
        // Only the cancel view is hidden; the right button and its handler stay as they are.
        cancelView.setVisibility(View.GONE);
    }
}
