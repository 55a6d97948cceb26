package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.torsazo.companion.R;

/**
 * Asks the user to confirm a reset; confirming hands the shown text to the listener, which
 * dismisses the dialog.
 */
public class ResetDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(String content);
    }

    public TextView contentView;
    public OnConfirmListener listener;

    public ResetDialog(Context context) {
        super(context);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_delete_dialog);
        contentView = findViewById(R.id.content);
        findViewById(R.id.cancle).setOnClickListener(v -> dismiss());
        findViewById(R.id.delete).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(contentView.getText().toString());
            }
        });
    }

    /** Called after show(), when the views exist. */
    public void setTitleAndContent(String title, String content) {
        setTitle(title);
        contentView.setText(content);
    }
}
