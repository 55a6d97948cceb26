package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A notice of the kids screens, on the kids' question dialog: its texts are set after show().
 * Made with a text alone, it has the one button that closes it.
 */
public class TipDialog extends ConfirmDialog2 {

    public interface OnButtonClickListener {
        void onNegative();

        void onPositive();
    }

    public String message;

    public TipDialog(Context context) {
        super(context);
    }

    public TipDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (message != null) {
            setMessage(message);
            cancelView.setVisibility(View.GONE);
        }
    }

    public void setListener(OnButtonClickListener listener) {
        setListener(new ConfirmDialogListener() {
            @Override
            public void onCancel() {
                listener.onNegative();
            }

            @Override
            public void onConfirm() {
                listener.onPositive();
            }
        });
    }

    public void setContentText(int resId) {
        setMessage(resId);
    }
}
