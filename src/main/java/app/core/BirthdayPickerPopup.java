/*
 * Shows a bottom popup with three number pickers (year, month, day) for choosing a birthday.
 * showAtBottom stores the context before createPopup, which inflates the themed layout with it,
 * and dims the background until dismissal restores it. onViewCreated finds the pickers and
 * setupPickers fills them, preselecting either the given timestamp or the stored birthday. On
 * confirm, onConfirm turns the picker indices back into a date. An unchanged birthday sends only a
 * null result. A new one is saved as a metric and passed to the listener and then to the callback.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsazo.companion.base.ui.view.numberpicker.NumberPicker;
import com.torsazo.health.common.data.pojo.DataType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BirthdayPickerPopup extends BasePickerDialog {

    public NumberPicker dayPicker;
    public NumberPicker monthPicker;
    public NumberPicker yearPicker;

    public BirthdayPickerPopup(PickerHost activity, int birthdayTimestamp) {
        super(activity, birthdayTimestamp);
    }

    /**
     * Undoes the 0.5 dimming set in showAtBottom; it runs from the dismiss listener, so it covers
     * confirm, cancel and every other dismissal.
     */
    private void restoreBackgroundAlpha() {
        setBackgroundAlpha(1.0F);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds2.birthday_picker_popup;
    }

    @Override
    public int getTitleId() {
        return StringIds.birthday_picker;
    }


    @Override
    public void createPopup() {

        // The layout is inflated through an inflater cloned with popup_theme, so the popup's views
        // are styled by that theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, StyleIds.popup_theme);
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(contextThemeWrapper);
        View popupView = inflater.inflate(getLayoutId(), null);
        // -1 and -2 are MATCH_PARENT for the width and WRAP_CONTENT for the height.
        this.popupWindow = new PopupWindow(popupView, -1, -2);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                BirthdayPickerPopup.this.restoreBackgroundAlpha();
            }
        });
        TextView cancelTv = popupView.findViewById(IdRes.cancel);
        TextView confirmTv = popupView.findViewById(IdRes.confirm);


        // The pickers are found and filled here, before any click can reach onConfirm, which reads
        // them.
        onViewCreated(popupView);


        confirmTv.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                // onConfirm runs before dismiss, so it reads the pickers while the popup is still
                // showing.
                BirthdayPickerPopup.this.onConfirm(v);
                BirthdayPickerPopup.this.popupWindow.dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                BirthdayPickerPopup.this.popupWindow.dismiss();
            }
        });

    }

    @Override
    public void onViewCreated(View popupView) {
        super.onViewCreated(popupView);
        int[] numberPickerIds = {IdRes.year_picker, IdRes.month_picker, IdRes.day_picker};
        // orderPickerIds may reorder the three ids, and the fields take the ids by position, so
        // yearPicker is whichever view's id comes first in the returned array.
        numberPickerIds = ViewUtils.orderPickerIds(numberPickerIds);
        this.yearPicker = popupView.findViewById(numberPickerIds[0]);
        this.monthPicker = popupView.findViewById(numberPickerIds[1]);
        this.dayPicker = popupView.findViewById(numberPickerIds[2]);
        setupPickers(this.yearPicker, this.monthPicker, this.dayPicker, context);
    }

    @Override
    public void onConfirm(View v) {

        // Picker values are indices: year index 0 is 1900, and month and day index 0 are the first
        // month and first day. For example, indices 89, 0, 0 give 1989, 1, 1.
        int year = this.yearPicker.getValue() + 1900;
        int month = this.monthPicker.getValue() + 1;
        int day = this.dayPicker.getValue() + 1;
        String birthdayStr = DateUtils.formatDate(year, month, day);
        // When the birthday is unchanged, the callback gets null, and both the saving step and the
        // listener are skipped.
        if (birthdayStr.equals(UserManager.getBirthday())) {
            callback.onResult(null);
            return;
        }
        // Only year, month and day are set, so the time of day stays as Calendar.getInstance gave
        // it; MONTH is zero-based, which is why month - 1 is used.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Stored as int seconds; birthdays before 1970 give negative values, and values below the
        // int range are held at its minimum.
        this.birthdayTimestamp = (int) Math.max(Integer.MIN_VALUE, TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis()));

        saveMetric(DataType.InfoBirthday, this.birthdayTimestamp);
        if (listener != null) {
            listener.onValueChanged(2, this.birthdayTimestamp);
        }

        // The callback gets the UserInfo2 returned by UserManager, with its birthday field set to
        // the new formatted string.
        UserInfo2 userInfo = UserManager.getUserInfo();
        userInfo.birthday = birthdayStr;
        callback.onResult(userInfo);

    }


    @Override
    public void showAtBottom(Context activity) {
        // context must be set before createPopup inflates with it, and the argument must be an
        // Activity for the decor-view cast to succeed.
        context = activity;
        createPopup();
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(((Activity) activity).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public final void setupPickers(NumberPicker yearPicker, NumberPicker monthPicker, NumberPicker dayPicker, Context context) {
        List<String> yearArray = new ArrayList<>();
        List<String> monthArray = new ArrayList<>();
        List<String> dayArray = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Years run from 1900 through the current year inclusive, so index i is the year 1900 + i.
        for (int i = 1900; i <= currentYear; i++) {
            yearArray.add("" + i);
        }

        monthArray.addAll(java.util.Arrays.asList(context.getResources().getStringArray(ArrayIds.months)));

        // There are always 31 day labels, whatever the month; day index i shows i + 1.
        for (int i = 0; i < 31; i++) {
            dayArray.add("" + (i + 1));
        }


        // toArray fills these sized arrays and returns them below; yearStringValue.length also
        // sets the year picker's maximum.
        String[] yearStringValue = new String[yearArray.size()];
        String[] monthStringValue = new String[monthArray.size()];
        String[] dayStringValue = new String[dayArray.size()];


        // init default data
        SimpleDateFormat tempFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        String birthday;
        // A value of -1 means no timestamp was supplied, so the stored birthday string is used
        // instead; otherwise the seconds are formatted as yyyy.MM.dd in the default time zone.
        if (birthdayTimestamp != -1) {
            birthday = tempFormat.format(new Date(TimeUnit.SECONDS.toMillis(birthdayTimestamp)));
        } else {
            birthday = UserManager.getBirthday();
        }
        // The three returned ints are read as year, month and day and are converted to zero-based
        // picker indices below.
        int[] day = UserDataHandler.parseVersion(birthday, 1989, 1, 1);
        int year = day[0];
        int month = day[1];
        int date = day[2];


        yearPicker.setPickerDividerColor(this.context.getResources().getColor(ColorIds.picker_divider));
        monthPicker.setPickerDividerColor(this.context.getResources().getColor(ColorIds.picker_divider));
        dayPicker.setPickerDividerColor(this.context.getResources().getColor(ColorIds.picker_divider));

        // The maximum indices are the last year, 11 for twelve months, and 30 for 31 days.
        yearPicker.setMaxValue(yearStringValue.length - 1);
        monthPicker.setMaxValue(11);
        dayPicker.setMaxValue(dayStringValue.length - 1);

        yearPicker.setMinValue(0);
        yearPicker.setValue(year - 1900);

        monthPicker.setValue(month - 1);
        dayPicker.setValue(date - 1);

        monthPicker.setMinValue(0);
        dayPicker.setMinValue(0);

        yearPicker.setDisplayedValues(yearArray.toArray(yearStringValue));
        monthPicker.setDisplayedValues(monthArray.toArray(monthStringValue));
        dayPicker.setDisplayedValues(dayArray.toArray(dayStringValue));

        // dayStringValue is passed here after toArray has already filled it.
        ViewUtils.linkPickers(yearPicker, monthPicker, dayPicker, dayStringValue);
    }

}
