/*
 * A full-screen, top-pinned dialog that offers eight fixed text options, plus an optional wheel
 * built lazily from a string list. A click on any option, the title or the close button records
 * the clicked view's text, which is empty for the close image, and then dismisses the dialog.
 * Dismissal is the one place results are reported. It hands the recorded text to the option
 * listener and the wheel's current index to the select listener, whichever of them are set.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OptionPickerDialog extends Dialog implements View.OnClickListener {
    public OnOptionSelectedListener listener;
    public String selectedText;
    public ImageView closeButton;
    public LinearLayout container;
    public TextView option1Text;
    public TextView option2Text;
    public TextView option3Text;
    public TextView option4Text;
    public TextView option5Text;
    public TextView option6Text;
    public TextView option7Text;
    public TextView option8Text;
    public TextView titleText;

    /**
     * The style is applied first and the layout is built at once, so all views exist as soon as
     * the constructor returns.
     */
    public OptionPickerDialog(Context context) {
        super(context, StyleIds.OPTION_PICKER_DIALOG);
        initView(context);
    }

    public final void initView(Context context) {
        Window window = getWindow();
        // The feature must be requested before setContentView, or the platform throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds3.OPTION_PICKER_DIALOG);
        this.titleText = findViewById(OptionViewIds.HEADER_TITLE);
        this.container = findViewById(OptionViewIds.BOTTOM_CONTAINER);
        this.closeButton = findViewById(OptionViewIds.CLOSE_BUTTON);
        this.option8Text = findViewById(OptionViewIds.OPTION_8);
        this.option5Text = findViewById(OptionViewIds.OPTION_5);
        this.option1Text = findViewById(OptionViewIds.OPTION_1);
        this.option2Text = findViewById(OptionViewIds.OPTION_2);
        this.option3Text = findViewById(OptionViewIds.OPTION_3);
        this.option4Text = findViewById(OptionViewIds.OPTION_4);
        this.option6Text = findViewById(OptionViewIds.OPTION_6);
        this.option7Text = findViewById(OptionViewIds.OPTION_7);
        // The title is wired too, so tapping it also dismisses the dialog and reports the title's
        // own text as the selection.
        this.option7Text.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.option8Text.setOnClickListener(this);
        this.option5Text.setOnClickListener(this);
        this.option1Text.setOnClickListener(this);
        this.option2Text.setOnClickListener(this);
        this.option3Text.setOnClickListener(this);
        this.option4Text.setOnClickListener(this);
        this.option6Text.setOnClickListener(this);
        this.titleText.setOnClickListener(this);
        // Zero decor padding together with the MATCH_PARENT size below lets the content fill the
        // whole window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // A full-screen window pinned to the top.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.TOP;
        window.setAttributes(attributes);
    }

    /**
     * A long list (weights, heights, grades) is picked on a wheel in the container instead of the
     * fixed rows; the wheel's item at dismissal is the one told to the select listener.
     */
    public com.torsazo.tickids.ui.wheelview.view.WheelView wheelView;
    public OnSelectListener selectListener;

    /**
     * The wheel is created and added to the container only on the first call. Later calls just
     * swap in a new adapter over the given list.
     */
    public void setOptions(java.util.List<String> options) {
        if (wheelView == null) {
            wheelView = new com.torsazo.tickids.ui.wheelview.view.WheelView(getContext());
            wheelView.setCyclic(false);
            container.addView(wheelView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        wheelView.setAdapter(new ListWheelAdapter<>(options));
    }

    /**
     * Does nothing until setOptions has created the wheel.
     */
    public void setSelection(int index) {
        if (wheelView != null) {
            wheelView.setCurrentItem(index);
        }
    }

    public void setTitleRes(int titleId) {
        titleText.setText(titleId);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.selectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener onOptionSelectedListener) {
        this.listener = onOptionSelectedListener;
    }

    /**
     * Every dismissal reports, not only clicks. If the dialog closes without a click, the option
     * listener gets null or the last recorded text. The select listener gets the wheel's current
     * index whenever a wheel exists.
     */
    @Override
    public void dismiss() {
        if (this.listener != null) {
            this.listener.onOptionSelected(this.selectedText);
        }
        if (this.selectListener != null && this.wheelView != null) {
            this.selectListener.onSelect(this.wheelView.getCurrentItem());
        }
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The text is reset first so that a click on the close image, which is not a TextView,
        // reports an empty string.
        this.selectedText = "";
        if (view instanceof TextView) {
            this.selectedText = ((TextView) view).getText().toString();
        }
        dismiss();
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(String text);
    }
}
