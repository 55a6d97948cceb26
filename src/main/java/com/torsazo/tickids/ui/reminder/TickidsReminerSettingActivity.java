/*
 * Lets the user create or edit a kid's reminder, made of a note, a date and time and a repeat
 * unit, and saves it through ReminderApi. init reads an optional serialized Reminder from the
 * intent. When one parses, the form is filled from it and its id is kept so the save edits that
 * reminder; otherwise the form starts at the current time. The date and time are picked in two
 * dialogs, date first and then time, which set remindTime and the label, and the repeat unit comes
 * back from TickidsReminderRepeatActivity. The save runs on an io scheduler and its result is
 * handled on the main thread.
 */
package com.torsazo.tickids.ui.reminder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.protobuf.InvalidProtocolBufferException;
import com.torsazo.be.nezha.ReminderProto.Reminder;
import com.torsazo.be.nezha.ReminderProto.ReminderResp;
import com.torsazo.tickids.base.BaseActivity2;

import java.util.Calendar;

import app.core.CompositeDisposable2;
import app.core.AppContext;
import app.core.ResourceIds5;
import app.core.LayoutIds3;
import app.core.SchedulerHolder;
import app.core.OptionPickerDialog;
import app.core.Logger2;
import app.core.StringIds2;
import app.core.PreferenceUtil;
import app.core.ThreadSchedulers;
import app.core.BlurHelper;
import app.core.ReminderApi;
import app.core.StyleIds;
import app.core.ToastUtils;
import app.core.ReminderTimePickerDialog;
import app.core.MenuIds;

public class TickidsReminerSettingActivity extends BaseActivity2 {
    /**
     * Read from preferences in init with "" as the default, and sent as the kid id of every saved
     * reminder.
     */
    public String kidsId;
    public EditText noteInput;
    public TextView dateTimeText;
    public LinearLayout repeatLayout;
    public LinearLayout dateLayout;
    public TextView repeatText;
    public ImageView noteButton;
    public RelativeLayout rootLayout;
    /**
     * Epoch milliseconds of the reminder. init sets it to the current time, and loadReminder or a
     * completed date and time pick replaces it.
     */
    public long remindTime;
    /**
     * Starts at 0, which getRepeatText shows with its default label. loadReminder or the repeat
     * page's result replaces it.
     */
    public int repeatUnit;
    /**
     * null marks a new reminder. Only loadReminder sets a real id, and saveReminder sends an id only
     * when there is one.
     */
    public String reminderId = null;
    public Reminder reminder;
    public CompositeDisposable2 subscriptions;
    public ProgressDialog progressDialog;

    /**
     * Pass the bytes of a serialized Reminder to edit it; when the extra has no bytes, or they
     * fail to parse, the screen creates a new reminder.
     */
    public static Intent createIntent(Context context, byte[] reminder) {
        Intent intent = new Intent(context, TickidsReminerSettingActivity.class);
        intent.putExtra("params", reminder);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_reminder_setting;
    }

    public final void init() {
        progressDialog = new ProgressDialog(this);
        // Must run before initUI, which chooses edit or create mode by whether reminder was set
        // here.
        parseReminderFromIntent();

        subscriptions = new CompositeDisposable2();
        kidsId = PreferenceUtil.getString(AppContext.get(), "kidsid",
                "kidsid_key", "");
        // The views have to be found before the filter and click listeners below are attached,
        // since those fields are null until then.
        findViews();
        SymbolInputFilter symbolFilter = new SymbolInputFilter();
        noteInput.setFilters(new InputFilter[] { symbolFilter });
        // Default for create mode; loadReminder overwrites it in edit mode, so saveReminder's zero
        // check does not stop a new reminder.
        remindTime = System.currentTimeMillis();
        bindNoteButton();
        bindDateClick();
        bindRepeatClick();
        initUI();
    }

    public final void initUI() {
        if (reminder != null) {
            // Edit mode
            setTitle(getString(StringIds2.edit_reminder));
            loadReminder();
        } else {
            // Create mode
            setTitle(getString(StringIds2.create_reminder));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            updateDateTimeText(calendar);
        }
    }

    public final void setupNoteDialog(OptionPickerDialog noteDialog) {
        noteDialog.setOnOptionSelectedListener(text -> setNote(text));
    }

    public final void bindNoteButton() {
        noteButton.setOnClickListener(v -> showNoteInput(v));
    }

    public final void bindRepeatClick() {
        repeatLayout.setOnClickListener(v -> openRepeatPage(v));
    }

    public final void bindDateClick() {
        dateLayout.setOnClickListener(v -> onDateClicked(v));
    }

    /**
     * Starts from Calendar.getInstance(), so the hour and minute that the time picker first shows
     * are the current ones. The isShown check drops a callback that arrives when the date picker
     * view is no longer on screen, so that a second time picker is not opened.
     */
    private void applyDate(DatePicker datePicker, int year, int month, int dayOfMonth) {
        if (datePicker.isShown()) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showTimePicker(calendar);
        }
    }

    /**
     * Seconds and milliseconds are zeroed, so picking 08:30 stores exactly 08:30:00.000 on the
     * chosen day, while create mode's default keeps the seconds of the moment the screen opened.
     */
    private void applyTime(Calendar calendar, TimePicker picker, int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        setCalendarTime(calendar);
    }

    public final void setCalendarTime(Calendar calendar) {
        updateDateTimeText(calendar);
        remindTime = calendar.getTimeInMillis();
    }

    public final void loadReminder() {
        // Fills every field from the parsed reminder, and keeps its id so saveReminder sends it.
        long time = reminder.getRemindTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        updateDateTimeText(calendar);
        remindTime = calendar.getTimeInMillis();
        repeatUnit = reminder.getRepeatUnit();
        String label = getRepeatText(repeatUnit);
        repeatText.setText(label);
        noteInput.setText(reminder.getNote());
        reminderId = reminder.getId();
    }

    /**
     * Maps 1 to 4 to the daily, weekly, monthly and yearly labels; 0 and any other value fall back
     * to the "never" label.
     */
    public final String getRepeatText(int repeatUnit) {
        String reapeatLabel = "永不";
        switch (repeatUnit) {
            case 1:
                reapeatLabel = "每天";
                break;

            case 2:
                reapeatLabel = "每周";
                break;

            case 3:
                reapeatLabel = "每月";
                break;

            case 4:
                reapeatLabel = "每年";
                break;
        }
        return reapeatLabel;
    }

    // Rejects input containing surrogate characters (e.g. emoji) or other symbols.
    public class SymbolInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Returning "" drops the whole inserted chunk, not just the bad character, so pasting
            // "hi" followed by an emoji inserts nothing. An emoji outside the basic plane arrives
            // as a surrogate pair, and each half has type SURROGATE.
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            // null tells the framework to keep the source unchanged.
            return null;
        }
    }

    public final void updateDateTimeText(Calendar calendar) {
        // Calendar.MONTH is zero-based, so March comes back as 2 and is shown as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int year = calendar.get(Calendar.YEAR);

        dateTimeText.setText(
                getString(StringIds2.date_time_label)
                        + getString(StringIds2.separator)
                        + year
                        + getString(StringIds2.year_unit)
                        + formatTwoDigits(month)
                        + getString(StringIds2.month_unit)
                        + formatTwoDigits(day)
                        + getString(StringIds2.day_unit)
                        + getString(StringIds2.separator)
                        + formatTwoDigits(hour)
                        + getString(StringIds2.time_separator)
                        + formatTwoDigits(minute)
        );
    }

    /**
     * Pads single digits with the StringIds2.zero string, so 7 becomes that string followed by
     * "7", while 12 stays "12".
     */
    public final String formatTwoDigits(int value) {
        return (value < 10) ? (getString(StringIds2.zero)
                + value) : String.valueOf(value);
    }

    private void showNoteInput(View view) {
        OptionPickerDialog noteDialog = new OptionPickerDialog(this);
        // Blurs the root layout behind the note dialog. setNote or onBackPressed removes the blur
        // again.
        BlurHelper.with(this).radius(25).sampling(2).into(rootLayout);
        setupNoteDialog(noteDialog);
        noteDialog.show();
    }

    private void openRepeatPage(View view) {
        Intent intent = new Intent(TickidsReminerSettingActivity.this, TickidsReminderRepeatActivity.class);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    private void onDateClicked(View view) {
        showDatePicker();
    }

    public final void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog pickerDialog = new DatePickerDialog(this,
                StyleIds.picker_dialog,
                (datePicker, year, month, dayOfMonth) -> applyDate(datePicker, year, month, dayOfMonth),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Today's date, taken when the dialog is built, is the earliest day that can be chosen.
        pickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        // Past days are blocked here, an earlier time today by the time picker that follows.
        pickerDialog.show();
    }

    public final void showTimePicker(Calendar calendar) {
        ReminderTimePickerDialog timePickerDialog = new ReminderTimePickerDialog(this,
                StyleIds.picker_dialog,
                (timePicker, hourOfDay, minute) -> applyTime(calendar, timePicker, hourOfDay, minute),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true);
        // Hands the chosen day to the time dialog together with the same calendar that applyTime
        // later changes and stores.
        timePickerDialog.setDate(calendar);
        timePickerDialog.show();
    }

    public final void parseReminderFromIntent() {
        byte[] reminderInfo = getIntent().getByteArrayExtra("params");
        if (reminderInfo != null) {
            try {
                reminder = Reminder.parseFrom(reminderInfo);
            } catch (InvalidProtocolBufferException e) {
                // The error is only printed, and reminder stays null, so the screen opens in
                // create mode.
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves the id unset, because saveReminder adds it only when editing. The note is read from
     * the input at call time.
     */
    public final Reminder.Builder buildReminderBuilder() {
        return Reminder.newBuilder()
                .setKidsId(kidsId)
                .setRemindTime(remindTime)
                .setRepeatUnit(repeatUnit)
                .setNote(noteInput.getText().toString());
    }

    public final void showProgress() {
        progressDialog.show();
    }

    public final void dismissProgress() {
        progressDialog.dismiss();
    }

    private void onSaveSuccess(ReminderResp resp) {
        // For this error code the server's message is shown and the screen stays open. Every other
        // code finishes the screen, and the progress dialog is dismissed in both branches.
        if (resp.getErrCode() == 110004) {
            ToastUtils.show(AppContext.get(), resp.getErrMsg());
        } else {
            finishWithResult();
        }
        dismissProgress();
    }

    private void onSaveError(Throwable throwable) {
        dismissProgress();
        // Shows a fixed failure message and logs the throwable's message under the "TickidsSet"
        // tag.
        ToastUtils.show(AppContext.get(), "创建提醒失败");
        Logger2.log("TickidsSet", throwable.getMessage());
    }

    public final void finishWithResult() {
        // RESULT_OK with an empty intent only tells the caller that a save went through.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    public final void findViews() {
        noteInput = findViewById(ResourceIds5.note_input);
        dateTimeText = findViewById(ResourceIds5.date_time_text);
        repeatLayout = findViewById(ResourceIds5.repeat_layout);
        dateLayout = findViewById(ResourceIds5.date_layout);
        repeatText = findViewById(ResourceIds5.repeat_text);
        noteButton = findViewById(ResourceIds5.note_button);
        rootLayout = findViewById(ResourceIds5.root_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the pending save subscription, so onSaveSuccess or onSaveError does not run after
        // the activity is gone.
        subscriptions.clear();
        dismissProgress();
    }

    @Override
    public void onBackPressed() {
        BlurHelper.clear(rootLayout);
        super.onBackPressed();
    }

    private void setNote(String text) {
        BlurHelper.clear(rootLayout);
        // Empty text from the dialog leaves the current note as it is, but the blur is still
        // removed. The cursor is moved to the end of a new note.
        if (!TextUtils.isEmpty(text)) {
            noteInput.setText(text);
            noteInput.setSelection(text.length());
        }
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The repeat page returns a RepeatItem whose label is shown and whose repeatType
            // becomes the repeat unit that is saved.
            RepeatItem item = (RepeatItem) data.getParcelableExtra("params");
            repeatText.setText(item.label);
            repeatUnit = item.repeatType;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == ResourceIds5.action_save) {
            saveReminder();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.save_menu, menu);
        MenuItem doneItem = menu.findItem(ResourceIds5.action_save);
        // Gives the inflated save item its title from the string resources.
        doneItem.setTitle(getString(StringIds2.save));
        return true;
    }

    public final void saveReminder() {
        // Checks the note before the time, so a reminder missing both reports only the empty note.
        if (noteInput.getText().toString().isEmpty()) {
            ToastUtils.show(AppContext.get(),
                    getString(StringIds2.note_empty));
            return;
        }
        if (remindTime == 0) {
            ToastUtils.show(AppContext.get(),
                    getString(StringIds2.time_empty));
            return;
        }
        Reminder.Builder builder = buildReminderBuilder();
        if (reminderId != null) {
            // A new reminder is sent without an id; an edited one keeps the id from loadReminder.
            builder.setId(reminderId);
        }
        Reminder info = builder.build();
        showProgress();

        // The request runs on the io scheduler and its result comes back on the main thread, where
        // the views and the progress dialog are touched.
        rx.Subscription subscription = ReminderApi.getInstance()
                .save(info)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(
                        infoResp -> onSaveSuccess(infoResp),
                        throwable -> onSaveError(throwable)
                );
        subscriptions.add(subscription);
    }
}
