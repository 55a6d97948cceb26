/*
 * A centered, non-cancelable dialog with a digits-only field and cancel and confirm buttons, which
 * passes confirmed text to an optional InputListener.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class NumberInputDialog extends AlertDialog implements View.OnClickListener {
    public Context context;
    public NumberInputDialog.InputListener listener;
    public EditText inputField;
    public TextView cancelButton;
    public TextView confirmButton;

    /**
     * Without a listener, confirmed input is dropped silently.
     */
    public void setListener(NumberInputDialog.InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener {
        void onInput(String input);
    }

    public NumberInputDialog(Context context) {
        // The context is kept for the empty-input toast.
        super(context, StyleIds.inputDialog);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds5.btnCancel) {
            this.dismiss();
        } else if (v.getId() == ResourceIds5.btnConfirm) {
            // Whitespace-only input counts as empty and shows a toast instead of calling the
            // listener.
            if (TextUtils.isEmpty(this.inputField.getText().toString().trim())) {
                Toast.makeText(this.context, this.getContext().getString(StringRes.inputEmptyTip), Toast.LENGTH_SHORT).show();
            } else if (this.listener != null) {
                // The listener gets the untrimmed text.
                this.listener.onInput(this.inputField.getText().toString());
            }

            // Reached on both branches, so the field is cleared and the dialog closes even after
            // an empty-input toast.
            this.inputField.setText("");
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds3.dialogNumberInput);
        // onClick reads inputField, so the views must be bound here before any button can fire.
        this.inputField = this.findViewById(ResourceIds5.etInput);
        this.getWindow().clearFlags(131072);
        // Only the two buttons can close the dialog; back and outside touches do not.
        this.setCancelable(false);
        this.cancelButton = this.findViewById(ResourceIds5.btnCancel);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton = this.findViewById(ResourceIds5.btnConfirm);
        this.confirmButton.setOnClickListener(this);
        // Typed keys are limited to the ten digits, so no sign, space or decimal point can be
        // entered.
        NumberKeyListener mKeyListener = new NumberKeyListener() {
            @Override
            public int getInputType() {
                return 3;
            }

            @Override
            public char[] getAcceptedChars() {
                return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
            }
        };
        this.inputField.setKeyListener(mKeyListener);
    }

    @Override
    public void show() {
        // The window settings are applied after super.show(), on every show.
        super.show();
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
    }
}
