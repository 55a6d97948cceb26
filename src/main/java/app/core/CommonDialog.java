/*
 * Builds its whole view tree in code in the constructor: a header TextView that stays hidden until
 * text is set, a message TextView backed by one SpannableStringBuilder, and a row of two
 * equal-width borderless buttons split by a divider. Both buttons go through onButton, which calls
 * the interface listener, then the DialogInterface listener that the Builder stored, and then
 * dismisses. The Builder makes the dialog up front and configures that same instance, so create()
 * returns it as it is.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog with a header, a message that may hold links, and a negative and a positive
 * button side by side. A button press goes to the listener and closes the dialog.
 */
public class CommonDialog extends Dialog {

    public interface OnDialogClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Declares nothing of its own; setOnButtonClickListener stores it in the same field, so it and
     * setOnDialogClickListener replace each other.
     */
    public interface OnButtonClickListener extends OnDialogClickListener {
    }

    private final TextView headerView;
    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;
    private final View buttonDivider;
    /**
     * One buffer backs the message so appendText adds to what setMessageText put there and keeps
     * the spans of appended links; messageView is handed the buffer again after each change so it
     * shows the new text.
     */
    private final SpannableStringBuilder message = new SpannableStringBuilder();

    private OnDialogClickListener listener;
    /**
     * Only the Builder sets these two; each runs after the interface listener for the same button.
     */
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // dp scales by screen density and truncates, so at density 2.75 dp(20) is 55 px and
        // dp(280) is 770 px.
        int padding = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth(dp(280));

        headerView = new TextView(context);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(padding, padding, padding, 0);
        // GONE takes no space, so a dialog without a header starts at the message; only setHeader
        // or setTitle shows it, and nothing hides it again.
        headerView.setVisibility(View.GONE);
        root.addView(headerView, wide());

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPadding(padding, padding, padding, padding);
        root.addView(messageView, wide());

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Starts with the platform Cancel and OK texts until setNegativeText or setPositiveText
        // replaces them.
        negativeButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        negativeButton.setText(android.R.string.cancel);
        negativeButton.setOnClickListener(v -> onButton(DialogInterface.BUTTON_NEGATIVE));
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(Color.LTGRAY);
        positiveButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        positiveButton.setText(android.R.string.ok);
        positiveButton.setOnClickListener(v -> onButton(DialogInterface.BUTTON_POSITIVE));
        // Width 0 with weight 1 for both buttons splits the row equally; the divider's width of 1
        // is in pixels, not dp. With the negative button GONE the positive one takes the whole
        // row.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, wide());

        setContentView(root);
    }

    /**
     * Any value other than BUTTON_POSITIVE counts as negative. Both kinds of listener run when
     * both are set, and dismiss runs even with none, so every press closes the dialog.
     */
    private void onButton(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (listener != null) {
                listener.onPositiveClick();
            }
            if (positiveListener != null) {
                positiveListener.onClick(this, which);
            }
        } else {
            if (listener != null) {
                listener.onNegativeClick();
            }
            if (negativeListener != null) {
                negativeListener.onClick(this, which);
            }
        }
        dismiss();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Returns a new object on each call, so the views added by the constructor never share one
     * LayoutParams.
     */
    private static LinearLayout.LayoutParams wide() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setHeader(int textId) {
        headerView.setText(textId);
        headerView.setVisibility(View.VISIBLE);
    }

    /**
     * Overrides Dialog.setTitle(int) to fill the header view, since the window was made without a
     * title feature.
     */
    @Override
    public void setTitle(int textId) {
        setHeader(textId);
    }

    public void setMessage(int textId) {
        setMessageText(getContext().getText(textId));
    }

    /**
     * Clears the same buffer instead of replacing it, so later appendText calls add to this text.
     */
    public void setMessageText(CharSequence text) {
        message.clear();
        message.append(text);
        messageView.setText(message);
    }

    /**
     * Adds the text right after the current message with no separator.
     */
    public void appendText(CharSequence text) {
        message.append(text);
        messageView.setText(message);
    }

    /**
     * Appends text whose spans (e.g. a clickable link) are kept; see {@link #enableLinks()}.
     */
    public void appendLink(CharSequence link) {
        appendText(link);
    }

    /**
     * Makes clickable spans in the message react to taps.
     */
    public void enableLinks() {
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.TRANSPARENT);
    }

    public void setPositiveText(int textId) {
        positiveButton.setText(textId);
    }

    public void setNegativeText(int textId) {
        negativeButton.setText(textId);
    }

    public void setPositiveButtonText(int textId) {
        setPositiveText(textId);
    }

    public void setNegativeButtonText(int textId) {
        setNegativeText(textId);
    }

    public void setPositiveTextColor(int color) {
        positiveButton.setTextColor(color);
    }

    /**
     * Both buttons start visible, so the show methods only undo a hide.
     */
    public void showPositiveButton() {
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void showNegativeButton() {
        negativeButton.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the divider visible; call hideButtonDivider as well for a dialog with a positive
     * button alone.
     */
    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    public void hideButtonDivider() {
        buttonDivider.setVisibility(View.GONE);
    }

    /**
     * The button of {@link DialogInterface#BUTTON_POSITIVE} or {@link DialogInterface#BUTTON_NEGATIVE}.
     */
    public Button getButton(int which) {
        // Any value other than BUTTON_POSITIVE returns the negative button.
        return which == DialogInterface.BUTTON_POSITIVE ? positiveButton : negativeButton;
    }

    /**
     * Builds a CommonDialog in the way of an alert dialog builder.
     */
    public static class Builder {
        /**
         * Made in the constructor and changed by every setter at once, so one Builder configures
         * exactly one dialog.
         */
        private final CommonDialog dialog;

        public Builder(Context context) {
            dialog = new CommonDialog(context);
        }

        public Builder setTitle(int textId) {
            dialog.setHeader(textId);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            dialog.setMessageText(text);
            return this;
        }

        public Builder setMessageRes(int textId) {
            dialog.setMessage(textId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setPositiveText(textId);
            // As a nested class the Builder writes the private field directly; passing null
            // removes an earlier listener.
            dialog.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setNegativeText(textId);
            dialog.negativeListener = listener;
            return this;
        }

        public Button getButton(int which) {
            return dialog.getButton(which);
        }

        /**
         * Does no building; returns the dialog configured so far without showing it, and repeated
         * calls return that same dialog.
         */
        public CommonDialog create() {
            return dialog;
        }
    }
}
