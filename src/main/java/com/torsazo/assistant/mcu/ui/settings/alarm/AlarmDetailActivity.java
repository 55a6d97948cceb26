/*
 * Edits one alarm, or creates one when none is passed in the "params" extra. setupViews copies the
 * alarm's time, hour, minute and weekday flags into the activity's fields and shows them, a
 * 24-hour time picker updates those fields, and a horizontal list of check boxes toggles the
 * weekday flags in place. Saving writes the fields back into the bean, sends it as a local
 * "action.UPDATE_ALARM" broadcast under the same "params" key, and finishes. Saving is refused
 * while no time has been set.
 */
package com.torsazo.assistant.mcu.ui.settings.alarm;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsazo.assistant.mcu.bean.AlarmBean;
import com.torsazo.assistant.ui.base.BaseActivity;
import com.torsazo.companion.ai.R;

import java.util.Calendar;
import java.util.Date;

import app.core.BaseViewHolder;
import app.core.LocalBroadcastHelper;
import app.core.DateFormats;

public class AlarmDetailActivity extends BaseActivity {
    @BindView(R.id.time_label)
    TextView mTimeLabelTv;
    @BindView(com.baidu.R.id.time)
    TextView mTimeTv;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * The adapter shows one item per name and indexes weekChecked by the same position, so the
     * array must not have more entries than weekChecked.
     */
    public String[] repeatWeekNames;
    public RepeatItemAdapter repeatAdapter;

    public AlarmBean alarm;
    /**
     * 0 means no time has been chosen: saveAlarm rejects it, and showTime shows the hint for any
     * value of 0 or less.
     */
    public long alarmTimeMillis;
    /**
     * Set by the time picker. setupViews loads hour and minute from an existing alarm.
     */
    public int hour;
    public int minute;
    /**
     * One flag per list position; the adapter writes it in place and saveAlarm stores this same
     * array in the bean.
     */
    public boolean[] weekChecked;

    @Override
    public int getLayoutId() {
        return R.layout.activity_watch_alarm_detail;
    }

    @Override
    public String getModule() {
        return "alarm";
    }

    @Override
    public String getPageName() {
        return "alarm_detail";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // When there is no extra, alarm stays null and saveAlarm later creates a new bean.
            alarm = getIntent().getParcelableExtra("params");
        }
        setTitle(R.string.alarm_detail_title);

        // Runs after the extra is read, because it loads the fields from alarm.
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_text, menu);
        MenuItem actionText = menu.findItem(R.id.action);
        actionText.setTitle(R.string.save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action) {
            saveAlarm();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void saveAlarm() {
        // A new alarm whose time was never picked stops here with a toast and is not broadcast.
        if (alarmTimeMillis == 0) {
            Toast.makeText(this, R.string.alarm_tips_no_time, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (alarm == null) {
            alarm = new AlarmBean();
        }
        alarm.alarmTime = alarmTimeMillis;
        alarm.weekChecked = weekChecked;
        alarm.hour = hour;
        alarm.minute = minute;
        Intent intent = new Intent("action.UPDATE_ALARM");
        intent.putExtra("params", alarm);
        // The activity finishes right after sending, without waiting for any reply.
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @OnClick
    public void onClick(View v) {
        if (v.getId() == R.id.layout_time) {
            Calendar calendar = Calendar.getInstance();
            // The picker opens at the current time, or at the stored alarm time when one is set,
            // e.g. an alarm at 07:30 opens the picker at 07:30.
            if (alarmTimeMillis > 0) {
                calendar.setTimeInMillis(alarmTimeMillis);
            }
            showTimePicker(calendar);
        }
    }

    public final void showTimePicker(final Calendar c) {
        TimePickerDialog timePickerDialog;
        // The final true selects 24-hour mode; the lambda keeps c, so the picked time is written
        // into the same Calendar and its date is kept.
        timePickerDialog = new TimePickerDialog(this, com.torsazo.companion.R.style.DialogLight,
                (timePicker, hourOfDay, minute)
                        -> setTime(c, timePicker, hourOfDay, minute),
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                true);
        timePickerDialog.show();
    }

    private void setTime(Calendar calendar, TimePicker timePicker, int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Only hour, minute and second are set, so picking 07:30 on a calendar holding today gives
        // today at 07:30:00 with the date unchanged.
        calendar.set(Calendar.SECOND, 0);
        this.hour = hour;
        this.minute = minute;
        updateTime(calendar);
    }

    public final void updateTime(Calendar calendar) {
        alarmTimeMillis = calendar.getTimeInMillis();
        // Stores the new millis before displaying them, so saveAlarm and a later reopen of the
        // picker both see the picked time.
        showTime(alarmTimeMillis);
    }

    public final void showTime(long millis) {
        if (millis > 0) {
            mTimeLabelTv.setText(R.string.time);
            mTimeTv.setText(DateFormats.timeFormat
                    .format(new Date(millis)));
        } else {
            mTimeLabelTv.setText(R.string.alarm_time_hint);
            // Clears any time left over from an earlier display.
            mTimeTv.setText("");
        }
    }

    public final void setupViews() {
        if (alarm != null) {
            alarmTimeMillis = alarm.alarmTime;
            // Hour and minute are copied from the bean's own fields, not derived from alarmTime.
            hour = alarm.hour;
            minute = alarm.minute;
            showTime(alarmTimeMillis);
            if (alarm.weekChecked != null) {
                // A null array in the bean is left out here and replaced below by seven false
                // flags, which reach the bean only on save.
                weekChecked = alarm.weekChecked;
            }
        }
        if (weekChecked == null) {
            weekChecked = new boolean[7];
        }
        repeatWeekNames = getResources().getStringArray(R.array.repeat_week);

        // Created only after weekChecked is certain to be non-null, since binding reads it.
        repeatAdapter = new RepeatItemAdapter(this, repeatWeekNames);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(repeatAdapter);

    }

    /**
     * An inner class, so it reads and writes the activity's weekChecked directly.
     */
    public class RepeatItemAdapter extends RecyclerView.Adapter<RepeatItemAdapter.ItemViewHolder> {
        public Context context;
        public String[] weekNames;

        public RepeatItemAdapter(Context context, String[] weekNames) {
            this.context = context;
            this.weekNames = weekNames;
        }

        @Override
        @NonNull
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_repeat_list,
                            parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
            holder.mCheckBox.setText(weekNames[position]);
            // The old listener is removed before setChecked, so a recycled holder does not write
            // this position's state into the position it showed before.
            holder.mCheckBox.setOnCheckedChangeListener(null);
            holder.mCheckBox.setChecked(weekChecked[position]);
            // The bound position is captured in the lambda; this is sound only while the list
            // never inserts or removes items.
            holder.mCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onItemChecked(position, compoundButton, b));
        }

        private void onItemChecked(int position, CompoundButton compoundButton, boolean b) {
            weekChecked[position] = b;
        }

        @Override
        public int getItemCount() {
            // A null name array yields an empty list.
            return weekNames == null ? 0 : weekNames.length;
        }

        public class ItemViewHolder extends BaseViewHolder {
            @BindView(R.id.check_box)
            CheckBox mCheckBox;

            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
