/*
 * Builds its five action rows in code rather than from a layout, stacked top to bottom as rename,
 * convert, flags, copy, delete, and pins the window to the bottom of the screen. Every row closes
 * the sheet before calling its listener method, and setConverted shows or hides the convert and
 * copy rows, which are kept in fields for that purpose.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.companion.R;

/**
 * The "more" sheet of a recording's detail screen: rename, convert again, the flag list, copy the
 * text and delete. Convert again and copy are offered once the recording is converted.
 */
public class MoreActionDialog extends Dialog {

    /**
     * Each method is called only after the sheet has already been dismissed.
     */
    public interface ActionListener {
        void onRenameClicked();

        void onConvertClicked();

        void onShowClicked();

        void onDeleteClicked();

        void onCopyClicked();
    }

    public final ActionListener listener;
    public final TextView convertView;
    public final TextView copyView;

    public MoreActionDialog(Context context, ActionListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addAction(layout, R.string.record_item_edit, listener::onRenameClicked);
        convertView = addAction(layout, R.string.record_list_convert, listener::onConvertClicked);
        addAction(layout, R.string.recorder_more_show_flags, listener::onShowClicked);
        copyView = addAction(layout, R.string.recorder_more_copy, listener::onCopyClicked);
        addAction(layout, R.string.record_item_delete, listener::onDeleteClicked);
        setContentView(layout);
        // The guard skips setting the gravity when there is no window.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Returns the row so the constructor can keep it for later visibility changes; the 14 dp
     * padding on every side is converted to pixels for the device.
     */
    private TextView addAction(LinearLayout layout, int text, Runnable action) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(getContext(), 14);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(v -> {
            dismiss();
            action.run();
        });
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Rows start visible, so convert and copy are offered until this is called with false.
     */
    public void setConverted(boolean converted) {
        convertView.setVisibility(converted ? View.VISIBLE : View.GONE);
        copyView.setVisibility(converted ? View.VISIBLE : View.GONE);
    }
}
