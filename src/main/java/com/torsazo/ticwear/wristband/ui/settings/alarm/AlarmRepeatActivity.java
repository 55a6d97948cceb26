/*
 * Shows seven check boxes, Monday through Sunday, ticked from the day numbers passed in under
 * "params", and on the done action returns the ticked days as a comma-separated list of numbers 1
 * to 7, where 1 is Monday and 7 is Sunday. onCreate fills the box list and onOptionsItemSelected
 * reads it back by index, so both rely on index i holding day i + 1.
 */
package com.torsazo.ticwear.wristband.ui.settings.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.torsazo.companion.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.core.BaseActivity;
import app.core.Ids;
import app.core.Menus;
import app.core.RepeatDays;
import app.core.Strings;

/**
 * Picks the days a reminder repeats on. Takes and returns them under "params" (see RepeatDays).
 */
public class AlarmRepeatActivity extends BaseActivity {
    /**
     * Maps day number minus one to its Calendar constant, so day 1 is always Monday and day 7
     * Sunday, whatever weekday the locale starts on.
     */
    private static final int[] CALENDAR_DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    /**
     * Kept in day order, so index 0 is day 1.
     */
    private final List<CheckBox> dayBoxes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.band_alarm_repeat);
        setTitle(R.string.band_alarm_repeat_title);
        LinearLayout days = findViewById(R.id.band_repeat_days);
        List<Integer> chosen = RepeatDays.numbers(getIntent().getStringExtra("params"));
        String[] names = DateFormatSymbols.getInstance().getWeekdays();
        for (int day = 1; day <= 7; day++) {
            CheckBox box = new CheckBox(this);
            // getWeekdays is indexed by the Calendar constants and its slot 0 is unused; day 3
            // gives CALENDAR_DAYS[2], Calendar.WEDNESDAY, and so the locale's name for Wednesday.
            box.setText(names[CALENDAR_DAYS[day - 1]]);
            box.setChecked(chosen.contains(day));
            days.addView(box);
            dayBoxes.add(box);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.action, menu);
        menu.findItem(Ids.action).setTitle(Strings.done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Ids.action) {
            List<String> chosen = new ArrayList<>();
            for (int day = 1; day <= 7; day++) {
                if (dayBoxes.get(day - 1).isChecked()) {
                    // With Monday and Sunday ticked the result is "1,7"; with none ticked it is an
                    // empty string.
                    chosen.add(String.valueOf(day));
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("params", android.text.TextUtils.join(",", chosen)));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
