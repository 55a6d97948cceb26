package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torsazo.companion.R;

/**
 * Asks before a recording is deleted. The caller sets what the two buttons do.
 */
public class DeleteDialog extends Dialog {
    public final View confirmButton;
    public final View cancelButton;

    public DeleteDialog(Context context) {
        super(context);
        setContentView(R.layout.record_delete_dialog);
        ((TextView) findViewById(R.id.content)).setText(R.string.record_dialog_delete_content_single);
        confirmButton = findViewById(R.id.delete);
        cancelButton = findViewById(R.id.cancle);
    }
}
