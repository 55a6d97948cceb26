/*
 * Collects a date picker's settings in package-visible fields, which DatePickerView's constructor
 * reads once. Each setter returns the builder so calls can chain, and build makes a new view from
 * the values set so far.
 */
package app.core;

import android.content.Context;
import android.view.View;

import java.util.Date;

/**
 * Builds a {@link DatePickerView}: which fields it shows, its bar's texts and colours, and whether
 * it opens as a dialog.
 */
public class DatePickerBuilder {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View view);
    }

    public interface OnTimeSelectChangeListener {
        void onTimeSelectChanged(Date date);
    }

    final Context context;
    final OnTimeSelectListener selectListener;
    OnTimeSelectChangeListener changeListener;
    /**
     * Opaque black is used for any bar text whose colour is not set.
     */
    int cancelColor = 0xFF000000;
    int submitColor = 0xFF000000;
    int titleColor = 0xFF000000;
    String titleText = "";
    /**
     * Indexes 0 to 2 switch on the date picker and indexes 3 and 4 the time picker. The default
     * shows a date only.
     */
    boolean[] type = {true, true, true, false, false, false};
    /**
     * False by default, which adds the picker into the activity's screen instead of a dialog.
     */
    boolean dialog;

    public DatePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public DatePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        this.changeListener = listener;
        return this;
    }

    public DatePickerBuilder setCancelColor(int color) {
        this.cancelColor = color;
        return this;
    }

    public DatePickerBuilder setSubmitColor(int color) {
        this.submitColor = color;
        return this;
    }

    public DatePickerBuilder setTitleText(String text) {
        this.titleText = text;
        return this;
    }

    public DatePickerBuilder setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    /**
     * Year, month, day, hour, minute, second: which of them can be picked.
     */
    public DatePickerBuilder setType(boolean[] type) {
        // The array itself is kept, not copied, and DatePickerView reads indexes up to 4 of it
        // when the view is built.
        this.type = type;
        return this;
    }

    public DatePickerBuilder setDialog(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    public DatePickerView build() {
        return new DatePickerView(this);
    }
}
