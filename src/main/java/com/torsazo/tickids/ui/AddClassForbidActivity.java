/*
 * Screen for adding or editing one class-time restriction on a watch, made of a start time, an end
 * time and the repeat weekdays. initView connects both time rows to one shared 12-hour picker
 * dialog, and editingStart records which row the picker writes back to. initData reads the device,
 * an optional saved setting and the list position from the intent, restores the saved values or
 * defaults to weekdays 1–5, and fills the picker lists. On save, buildTimeSetting validates the
 * input and builds a SettingProto.Time, which the view model submits. Its status LiveData closes
 * the screen on success.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.view.WeekDayRepeat;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.core.ClassForbidViewModel;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.StringIds;
import app.core.TimePickerDialog;

/**
 * 添加/编辑 上课禁用手表
 */

public class AddClassForbidActivity extends BaseActivity2 {

  public TextView startTimeView;
  public TextView endTimeView;
  public WeekDayRepeat weekDayRepeat;

  public DeviceInfo deviceInfo;
  public SettingProto.Time savedTimeSetting;
  /**
   * Stays -1 when the intent has no "position" extra, and is passed unchanged to
   * updateClassForbidTime.
   */
  public int position = -1;

  public ClassForbidViewModel presenter;

  public List<String> hourItems;
  public List<String> minuteItems;
  public TimePickerDialog timePickerDialog;
  /**
   * Set to true by the start-row click and to false by the end-row click. updateTimeText reads it
   * to choose which TextView receives the picked time.
   */
  public boolean editingStart = false;

  @Override
  public int getLayoutId() {
    return LayoutIds.addClassForbid;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(StringIds.classForbidTitle);

    // initView must run before initData, because initData writes into the views that initView
    // looks up.
    initView();
    initData();
  }

  public final void initData() {
    deviceInfo = getIntent().getParcelableExtra("params");
    if (deviceInfo == null) {
      // A missing "params" extra makes onCreate throw, so the screen cannot open without a device.
      throw new IllegalArgumentException("the DeviceInfo can not be null! ");
    }

    byte[] timeBytes = getIntent().getByteArrayExtra("payload");
    position = getIntent().getIntExtra("position", -1);
    if (timeBytes != null) {
      try {
        // If parsing fails, savedTimeSetting stays null and the screen falls back to the defaults
        // used for a new entry.
        savedTimeSetting = SettingProto.Time.parseFrom(timeBytes);
      } catch (InvalidProtocolBufferException e) {
        // ignore
      }
    }

    presenter = new ClassForbidViewModel();
    presenter.getStatusLiveData()
        .observe(this, this::onForbidSaved);

    // 恢复时间
    if (savedTimeSetting != null && savedTimeSetting.getPeriodCount() > 0) {
      // Only the first period is restored. Its time has the form "start - end"; for example,
      // "08:00 - 11:30" splits on "-" and trims to "08:00" and "11:30".
      SettingProto.Period savedPeriod = savedTimeSetting.getPeriod(0);
      String time = savedPeriod.getTime();
      if (time != null && time.contains("-")) {
        String startTime = time.split("-")[0].trim();
        String endTime = time.split("-")[1].trim();
        startTimeView.setText(startTime);
        endTimeView.setText(endTime);
      }
    }

    // 恢复重复天
    if (savedTimeSetting != null && savedTimeSetting.getWeekdayCount() > 0) {
      // The weekdays are applied through post, so they are set on the view later rather than
      // during onCreate.
      weekDayRepeat.post(() -> restoreRepeatDays());
    } else {
      // With no saved weekdays, the default repeat days are 1 through 5.
      List<Integer> selectWeekDays = new ArrayList<>();
      selectWeekDays.add(1);
      selectWeekDays.add(2);
      selectWeekDays.add(3);
      selectWeekDays.add(4);
      selectWeekDays.add(5);
      weekDayRepeat.post(() -> applyRepeatDays(selectWeekDays));
    }

    hourItems = new ArrayList<>();
    minuteItems = new ArrayList<>();

    List<String> periodItems = new ArrayList<>();
    periodItems.add("AM");
    periodItems.add("PM");

    // Builds the minute labels "00" to "59", so each index equals its minute. The hour loop below
    // builds "01" to "12", so hour index = hour − 1.
    for (int i = 0; i < 60; i++) {
      if (i >= 10) {
        minuteItems.add(MessageFormat.format("{0}", i));
      } else {
        minuteItems.add(MessageFormat.format("0{0}", i));
      }
    }

    for (int i = 1; i <= 12; i++) {
      if (i >= 10) {
        hourItems.add(MessageFormat.format("{0}", i));
      } else {
        hourItems.add(MessageFormat.format("0{0}", i));
      }
    }

    timePickerDialog = new TimePickerDialog(this);
    timePickerDialog.setPeriodItems(periodItems);
    timePickerDialog.setHourItems(hourItems);
    timePickerDialog.setMinuteItems(minuteItems);

    // The picker reports indexes into the hour, minute and period lists, not clock values.
    timePickerDialog.setOnTimeChangedListener((hourSel, minuteSel, periodSel) -> {
      updateTimeText(hourSel, minuteSel, periodSel);
    });
  }

  public final void initView() {
    startTimeView = findViewById(ResourceIds.startTime);
    endTimeView = findViewById(ResourceIds.endTime);
    weekDayRepeat = findViewById(ResourceIds.weekDayRepeat);

    findViewById(ResourceIds.startTimeLayout).setOnClickListener(v -> {
      editingStart = true;
      showTimePicker(startTimeView.getText().toString());
    });

    findViewById(ResourceIds.endTimeLayout).setOnClickListener(v -> {
      editingStart = false;
      showTimePicker(endTimeView.getText().toString());
    });
  }

  /**
   * 检查时间有效
   */
  public final boolean isTimeRangeValid() {
    String startTime = startTimeView.getText().toString();
    String endTime = endTimeView.getText().toString();

    // An empty start or end time makes the range invalid.
    if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
      return false;
    }

    // Both times are 24-hour "HH:mm". The end must be strictly later on the same day:
    // "08:00"–"08:00" is invalid, and "23:00"–"01:00" is invalid because a range cannot cross
    // midnight.
    int startTimeHour = Integer.parseInt(startTime.split(":")[0]);
    int startTimeMinute = Integer.parseInt(startTime.split(":")[1]);

    int endTimeHour = Integer.parseInt(endTime.split(":")[0]);
    int endTimeMinute = Integer.parseInt(endTime.split(":")[1]);

    return endTimeHour > startTimeHour || (endTimeHour == startTimeHour && endTimeMinute > startTimeMinute);
  }

  public final void showTimePicker(String time) {
    if (!TextUtils.isEmpty(time)) {
      int hour = Integer.parseInt(time.split(":")[0]);
      int minute = Integer.parseInt(time.split(":")[1]);
      // Converts a 24-hour time into picker indexes. The period is PM when hour > 12 or hour == 0,
      // and the hour index is (hour + 11) % 12. So 08 gives index 7 in AM, 13 gives index 0 in PM,
      // 12 gives index 11 in AM, and 00 gives index 11 in PM, which is the reverse of formatTime.
      timePickerDialog.setSelectedPeriod(hour > 12 || hour == 0 ? 1 : 0);
      timePickerDialog.setSelectedHour((hour + 11) % 12);
      timePickerDialog.setSelectedMinute(minute);
    }
    timePickerDialog.show();
  }

  private void updateTimeText(int hourSel, int minuteSel, int periodSel) {
    if (this.editingStart) {
      startTimeView.setText(formatTime(hourSel, minuteSel, periodSel));
    } else {
      endTimeView.setText(formatTime(hourSel, minuteSel, periodSel));
    }
  }

  /**
   * Turns picker indexes into a 24-hour "HH:mm". Period 0 uses the hour label as is (index 7 →
   * "08", index 11 → "12"). Period 1 adds 13 to the index (index 0 → "13", index 10 → "23"),
   * except index 11, which gives "00".
   */
  public final String formatTime(int hour, int minute, int period) {
    String time;
    if (period == 0) {
      time = hourItems.get(hour) + ":" + minuteItems.get(minute);
    } else {
      if (hour == 11) {
        time = "00:" + minuteItems.get(minute);
      } else {
        time = String.format(Locale.getDefault(), "%02d", (hour + 13)) + ":" + minuteItems.get(minute);
      }
    }
    return time;
  }

  /**
   * 生成时间设置
   *
   * @return 构造结果
   */
  public final SettingProto.Time buildTimeSetting() {
    if (!isTimeRangeValid()) {
      return null;
    }
    // Uses the same "start - end" form that initData splits when it restores.
    String time = startTimeView.getText() + " - " + endTimeView.getText();
    List<Integer> repeatWeekDays = weekDayRepeat.getRepeatDays();
    // No selected weekday returns null, the same result as an invalid range, and the caller shows
    // the invalid toast.
    if (repeatWeekDays.isEmpty()) {
      return null;
    }
    SettingProto.Time.Builder timeBuilder = SettingProto.Time.newBuilder();
    timeBuilder.setEnabled(true);
    timeBuilder.addAllWeekday(repeatWeekDays);

    SettingProto.Period.Builder periodBuilder;
    // When editing, the saved first period is reused so its title and other fields carry over. A
    // new entry gets a random UUID as its title.
    if (savedTimeSetting != null && savedTimeSetting.getPeriodCount() > 0) {
      periodBuilder = SettingProto.Period.newBuilder(savedTimeSetting.getPeriod(0));
    } else {
      periodBuilder = SettingProto.Period.newBuilder();
      periodBuilder.setTitle(UUID.randomUUID().toString());
    }
    if (!TextUtils.isEmpty(time)) {
      periodBuilder.setTime(time);
      timeBuilder.addPeriod(periodBuilder.build());
    }
    if (timeBuilder.getPeriodCount() > 0) {
      return timeBuilder.build();
    }
    return null;
  }

  private void onForbidSaved(Integer status) {
    hideLoading();
    // Only status 0 counts as success: the activity sets result code 1 and finishes. A null or any
    // other status shows the failure toast and keeps the screen open.
    if (status != null && status == 0) {
      Toast.makeText(this, StringIds.saveSuccess, Toast.LENGTH_SHORT).show();
      setResult(1, new Intent());
      finish();
    } else {
      Toast.makeText(this, StringIds.saveFailed, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == ResourceIds.save) {
      SettingProto.Time periodTime = buildTimeSetting();
      if (periodTime == null) {
        Toast.makeText(AddClassForbidActivity.this, StringIds.classForbidInvalid, Toast.LENGTH_SHORT).show();
      } else {
        // The loading indicator shown here is hidden in onForbidSaved when the status arrives.
        presenter.updateClassForbidTime(deviceInfo.kidsId, periodTime, position);
        showLoading();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.classForbid, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Dismisses a dialog that is still showing so it does not stay attached to the destroyed
    // activity.
    if (timePickerDialog != null && timePickerDialog.isShowing()) {
      timePickerDialog.dismiss();
    }
  }


  /**
   * Runs only when savedTimeSetting has at least one weekday, because initData posts it only in
   * that case.
   */
  private void restoreRepeatDays() {
    weekDayRepeat.setRepeatDays(savedTimeSetting.getWeekdayList());
  }

  private void applyRepeatDays(List<Integer> repeatDays) {
    weekDayRepeat.setRepeatDays(repeatDays);
  }
}
