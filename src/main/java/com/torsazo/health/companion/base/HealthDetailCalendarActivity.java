package com.torsazo.health.companion.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

import app.core.BaseActivity;

/**
 * Month calendar of a health detail screen: opens on the extra date_mills and answers with the
 * day picked (its start, under date_mills); days after today can't be picked.
 */
public class HealthDetailCalendarActivity extends BaseActivity {
    public DatePicker datePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datePicker = new DatePicker(this);
        datePicker.setMaxDate(System.currentTimeMillis());
        Calendar shown = Calendar.getInstance();
        shown.setTimeInMillis(getIntent().getLongExtra("date_mills", System.currentTimeMillis()));
        datePicker.init(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH),
                (view, year, month, dayOfMonth) -> {
                    Calendar day = Calendar.getInstance();
                    day.clear();
                    day.set(year, month, dayOfMonth);
                    Intent result = new Intent();
                    result.putExtra("data_type", getIntent().getIntExtra("data_type", 0));
                    result.putExtra("date_mills", day.getTimeInMillis());
                    setResult(RESULT_OK, result);
                    finish();
                });
        setContentView(datePicker);
    }
}
