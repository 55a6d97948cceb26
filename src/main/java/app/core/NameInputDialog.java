/*
 * Inflates the shared number layout when created, sends both buttons to one click handler, and
 * closes on cancel or on a confirm with non-empty text.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for a free-form name (the custom relation of the family list) and hands the trimmed text
 * to its listener on confirm. It shares the number dialog's layout, without the digits-only key
 * listener.
 */
public class NameInputDialog extends AlertDialog implements View.OnClickListener {
    public OnConfirmListener listener;
    public EditText inputField;

    public interface OnConfirmListener {
        void onConfirm(String name);
    }

    public NameInputDialog(Context context) {
        super(context, StyleIds.inputDialog);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds3.dialogNumberInput);
        inputField = findViewById(ResourceIds5.etInput);
        getWindow().clearFlags(131072);
        findViewById(ResourceIds5.btnCancel).setOnClickListener(this);
        findViewById(ResourceIds5.btnConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than confirm, that is cancel, goes straight to dismiss without calling
        // the listener.
        if (v.getId() == ResourceIds5.btnConfirm) {
            String name = inputField.getText().toString().trim();
            // The text is trimmed first, so input of only spaces counts as empty; the toast shows
            // and the early return keeps the dialog open for another try.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(getContext(), getContext().getString(StringRes.inputEmptyTip), Toast.LENGTH_SHORT).show();
                return;
            }
            // With no listener set, a valid confirm just closes the dialog.
            if (listener != null) {
                listener.onConfirm(name);
            }
        }
        dismiss();
    }

    @Override
    public void show() {
        // The transparent background and centring are applied on every show, after the base show
        // call.
        super.show();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
    }
}
