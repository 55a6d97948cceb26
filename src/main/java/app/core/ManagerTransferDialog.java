package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Asked of a manager who removes a watch that others follow: hand the manager role to another
 * member first, or remove the watch.
 */
public class ManagerTransferDialog extends Dialog {
    public interface OnActionListener {
        void onTransfer();

        void onRemove();
    }

    public OnActionListener listener;

    public ManagerTransferDialog(Context context) {
        super(context);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kids_manager_transfer_dialog);
        findViewById(R.id.manager_transfer_transfer).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onTransfer();
            }
        });
        findViewById(R.id.manager_transfer_remove).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onRemove();
            }
        });
    }
}
