/*
 * Builds its whole layout in code as one vertical column above a right-aligned cancel and submit
 * pair. The column holds an image, title, message, custom-view slot, number picker and progress
 * row, all hidden at first. Each setter fills one of these parts and makes it visible, so the
 * dialog shows only what callers asked for. A single listener field, set through any of the four
 * setter aliases, is read when a button is clicked; with none set, cancel cancels the dialog and
 * submit dismisses it. A back press or an outside touch goes through Dialog's own cancelling and
 * never reaches the listener.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with an optional image, title and message (or a custom view, a number picker or a
 * progress line) above a cancel and a submit button. The listener gets the button presses; the
 * dialog stays open until the listener dismisses it.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Gets the presses of the two buttons.
     */
    public interface DialogActionListener {
        void onSubmit();

        void onCancel();
    }

    /**
     * Adds nothing; any of these three types can be passed to the listener setters.
     */
    public interface Callback extends DialogActionListener {
    }

    public interface DialogCallback extends DialogActionListener {
    }

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout customContainer;
    private final NumberPicker numberPicker;
    private final LinearLayout progressLayout;
    private final TextView progressText;
    private final Button cancelButton;
    private final Button submitButton;

    /**
     * Read at click time, so a listener set after show() still gets the presses; null brings back
     * the default cancel and dismiss.
     */
    private DialogActionListener listener;

    public ConfirmDialog(Context context) {
        // The one-argument form leaves the dialog cancelable by back press.
        this(context, true);
    }

    public ConfirmDialog(Context context, boolean cancelable) {
        super(context);
        // Must come before setContentView, as a window feature cannot be requested once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        int padding = dp(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, dp(8));
        // Keeps a dialog with little text from shrinking below 280dp wide.
        root.setMinimumWidth(dp(280));

        imageView = new ImageView(context);
        imageView.setVisibility(View.GONE);
        root.addView(imageView, centered());

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, wide());

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPadding(0, dp(8), 0, dp(8));
        messageView.setVisibility(View.GONE);
        root.addView(messageView, wide());

        customContainer = new FrameLayout(context);
        customContainer.setVisibility(View.GONE);
        root.addView(customContainer, wide());

        numberPicker = new NumberPicker(context);
        numberPicker.setVisibility(View.GONE);
        root.addView(numberPicker, centered());

        progressLayout = new LinearLayout(context);
        progressLayout.setOrientation(LinearLayout.HORIZONTAL);
        progressLayout.setGravity(Gravity.CENTER_VERTICAL);
        progressLayout.addView(new ProgressBar(context));
        progressText = new TextView(context);
        progressText.setPadding(dp(16), 0, 0, 0);
        progressLayout.addView(progressText);
        progressLayout.setVisibility(View.GONE);
        root.addView(progressLayout, wide());

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        cancelButton.setText(android.R.string.cancel);
        // With a listener the dialog stays open until the listener closes it; without one,
        // cancel() also fires any OnCancelListener, which dismiss() on submit does not.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            } else {
                cancel();
            }
        });
        submitButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        submitButton.setText(android.R.string.ok);
        submitButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubmit();
            } else {
                dismiss();
            }
        });
        buttons.addView(cancelButton);
        buttons.addView(submitButton);
        root.addView(buttons, wide());

        setContentView(root);
    }

    private int dp(int value) {
        // applyDimension gives a float and the cast truncates: 20dp at density 2.625 is 52.5, so
        // 52 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private static LinearLayout.LayoutParams wide() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static LinearLayout.LayoutParams centered() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }

    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        // TextUtils.isEmpty is true for null and "", so passing either hides the view rather than
        // leaving an empty gap.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    // Listeners.

    public void setActionListener(DialogActionListener listener) {
        // This and the three setters below are aliases; each replaces the one listener, and the
        // last call wins.
        this.listener = listener;
    }

    public void setOnActionListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public void setDialogCallback(DialogActionListener listener) {
        this.listener = listener;
    }

    // Texts.

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle, so the text goes to the view in the layout; the window title
        // bar is turned off.
        showText(titleView, title);
    }

    @Override
    public void setTitle(int titleId) {
        // getText keeps any styling in the string resource.
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        showText(messageView, message);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setContent(CharSequence message) {
        setMessage(message);
    }

    public void setContent(CharSequence title, CharSequence message) {
        setTitle(title);
        setMessage(message);
    }

    public void setTitleAndMessage(CharSequence title, CharSequence message) {
        setContent(title, message);
    }

    public void setTitleAndMessage(int titleId, int messageId) {
        // Both resources are loaded with getText, so styled text survives.
        setContent(getContext().getText(titleId), getContext().getText(messageId));
    }

    public void setTitleAndContent(CharSequence title, CharSequence message) {
        setContent(title, message);
    }

    public void setTitleRes(int titleId) {
        setTitle(titleId);
    }

    public void setTitleAndContentRes(int titleId, int messageId) {
        setContent(getContext().getText(titleId), getContext().getText(messageId));
    }

    public void setImageRes(int drawableId) {
        // Once shown the image stays shown; no method here hides it again.
        imageView.setImageResource(drawableId);
        imageView.setVisibility(View.VISIBLE);
    }

    // Buttons.

    public void setButtons(CharSequence cancelText, CharSequence submitText) {
        cancelButton.setText(cancelText);
        // Shows the cancel button again in case setSingleButtonText hid it; submit's visibility is
        // left as it is, so after setProgressMessage it stays hidden.
        cancelButton.setVisibility(View.VISIBLE);
        submitButton.setText(submitText);
    }

    public void setButtonTexts(CharSequence cancelText, CharSequence submitText) {
        setButtons(cancelText, submitText);
    }

    /**
     * Shows only the submit button, with the given text.
     */
    public void setSingleButtonText(CharSequence text) {
        cancelButton.setVisibility(View.GONE);
        // Only the submit text changes; a submit hidden by setProgressMessage stays hidden.
        submitButton.setText(text);
    }

    public void setButtonText(CharSequence text) {
        setSingleButtonText(text);
    }

    public void setSingleButton(CharSequence text) {
        setSingleButtonText(text);
    }

    public void setButtonRes(int textId) {
        setSingleButtonText(getContext().getText(textId));
    }

    public void setSubmitText(CharSequence text) {
        submitButton.setText(text);
    }

    public void setConfirmText(CharSequence text) {
        submitButton.setText(text);
    }

    public void setPositiveText(CharSequence text) {
        submitButton.setText(text);
    }

    // Other contents.

    public void setCustomView(View view) {
        customContainer.removeAllViews();
        // Earlier custom views are removed first, so the slot holds one view at a time.
        customContainer.addView(view);
        customContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a number picker from min to max, starting at value.
     */
    public void setRange(int min, int max, int value) {
        numberPicker.setMinValue(min);
        numberPicker.setMaxValue(max);
        // Clamps the start into range: min 1, max 10, value 15 gives min(10,15)=10 then
        // max(1,10)=10; value -3 gives 1.
        numberPicker.setValue(Math.max(min, Math.min(max, value)));
        numberPicker.setVisibility(View.VISIBLE);
    }

    public int getValue() {
        // Reads the picker even if setRange was never called and it is hidden.
        return numberPicker.getValue();
    }

    /**
     * Shows a spinning progress line with the message instead of the buttons.
     */
    public void setProgressMessage(int messageId) {
        progressText.setText(messageId);
        progressLayout.setVisibility(View.VISIBLE);
        // With both buttons hidden, the dialog closes through a back press or outside touch when
        // cancelable, or when code dismisses it.
        cancelButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    public void setLoadingText(int messageId) {
        setProgressMessage(messageId);
    }

    // Cancel behaviour.

    public void setBackCancelable() {
        // Re-enables back-press cancelling for a dialog built with cancelable false.
        setCancelable(true);
    }

    public void setOutsideCancelable() {
        // Dialog also turns on cancelable when outside-touch cancelling is enabled.
        setCanceledOnTouchOutside(true);
    }
}
