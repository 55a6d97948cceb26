package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.torsazo.companion.R;

/**
 * Asks for a new name (of a recording or a speaker), prefilled with the current one. Save hands
 * the typed name to the listener, which dismisses the dialog.
 */
public class RenameDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(String content);
    }

    public EditText contentView;
    public OnConfirmListener listener;

    public RenameDialog(Context context) {
        super(context);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_rename_dialog);
        contentView = findViewById(R.id.content);
        findViewById(R.id.cancle).setOnClickListener(v -> dismiss());
        findViewById(R.id.save).setOnClickListener(v -> {
            String name = contentView.getText().toString().trim();
            if (listener != null && !name.isEmpty()) {
                listener.onConfirm(name);
            }
        });
    }

    /** Called after show(), when the views exist. */
    public void setTitleAndContent(String title, String content) {
        setTitle(title);
        contentView.setText(content);
        contentView.setSelection(contentView.getText().length());
    }
}
