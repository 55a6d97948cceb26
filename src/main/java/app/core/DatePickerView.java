/*
 * Builds its whole layout in code from a DatePickerBuilder: a bar of cancel, title and submit
 * above a DatePicker and a TimePicker, each shown or hidden by the builder's type array. show
 * remembers the view it was called for and either opens the dialog or adds the layout at the
 * bottom of the activity's content; dismiss undoes either one. A date change goes to the change
 * listener and submit goes to the select listener, both with the date built by selected.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A date (and, when its type asks, time) picker under a bar of cancel, title and submit. Submit
 * tells the chosen date to the builder's listener with the view the picker was shown for.
 */
public class DatePickerView {
    private final DatePickerBuilder builder;
    private final LinearLayout contentContainer;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final Dialog dialog;
    /**
     * Set by show and passed to the select listener on submit. It is null if submit comes before
     * any show.
     */
    private View shownFor;

    DatePickerView(DatePickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, context.getString(android.R.string.cancel), builder.cancelColor);
        TextView title = barText(context, builder.titleText, builder.titleColor);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context, context.getString(android.R.string.ok), builder.submitColor);
        bar.addView(cancel);
        // Zero width with weight 1 lets the title fill the space between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        contentContainer.addView(bar);

        datePicker = new DatePicker(context);
        Calendar now = Calendar.getInstance();
        // The picker starts on today. On each date change the listener reports the new date, with
        // the time part read from the time picker at that moment.
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> {
                    if (builder.changeListener != null) {
                        builder.changeListener.onTimeSelectChanged(selected().getTime());
                    }
                });
        // Year, month or day shows the date picker. With none of them set it is hidden but still
        // supplies the date that selected reads.
        datePicker.setVisibility(builder.type[0] || builder.type[1] || builder.type[2] ? View.VISIBLE : View.GONE);
        contentContainer.addView(datePicker);
        timePicker = new TimePicker(context);
        // Hour or minute shows the time picker, and its visibility also decides whether selected
        // uses its hour and minute.
        timePicker.setVisibility(builder.type[3] || builder.type[4] ? View.VISIBLE : View.GONE);
        contentContainer.addView(timePicker);

        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            // The listener gets the chosen moment and the view passed to show, and the picker
            // closes after the listener returns.
            builder.selectListener.onTimeSelect(selected().getTime(), shownFor);
            dismiss();
        });

        // The dialog is made only here, so changing the builder's dialog flag after build has no
        // effect on this view.
        if (builder.dialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentContainer);
        } else {
            dialog = null;
        }
    }

    private static TextView barText(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        // This is 12 dp converted to pixels for the screen density, for example 36 px at density
        // 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private Calendar selected() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field, so seconds and milliseconds are 0 and the time is midnight
        // unless the time picker is shown. DatePicker's month is 0-based like Calendar's, so it is
        // passed unchanged.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (timePicker.getVisibility() == View.VISIBLE) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            calendar.set(Calendar.MINUTE, timePicker.getMinute());
        }
        return calendar;
    }

    /**
     * The picker's dialog; null when it is shown inside the screen instead.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public void show(View view) {
        shownFor = view;
        // In inline mode the layout is added only when it has no parent, so a second show does not
        // add it twice. It is also added only when the context is an Activity; otherwise nothing
        // is shown.
        if (dialog != null) {
            dialog.show();
        } else if (contentContainer.getParent() == null && builder.context instanceof Activity) {
            ((ViewGroup) ((Activity) builder.context).findViewById(android.R.id.content)).addView(contentContainer,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void dismiss() {
        // In inline mode the layout is removed from whatever parent holds it, and a layout that is
        // not shown is left alone.
        if (dialog != null) {
            dialog.dismiss();
        } else if (contentContainer.getParent() != null) {
            ((ViewGroup) contentContainer.getParent()).removeView(contentContainer);
        }
    }
}
