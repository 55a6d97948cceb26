package app.core;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, shown while the kids-watch screens wait for the
 * cloud.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;
    /** How long the caller means the message to stay; the dialog stays until dismissed. */
    public final int duration;

    public LoadingDialog(Context context, String message) {
        this(context, message, 0);
    }

    public LoadingDialog(Context context, String message, int duration) {
        super(context);
        this.duration = duration;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        layout.addView(messageView);
        setContentView(layout);
        setMessage(message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void setMessageVisibility(int visibility) {
        messageView.setVisibility(visibility);
    }
}
