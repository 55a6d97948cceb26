/*
 * Shows reminders in a RecyclerView, one row per reminder, with its note, a formatted date and
 * repeat label, and a completion checkbox. Checking a box sends an update request in the
 * background, and on success or failure the optional Listener is told the update has ended.
 * Tapping an unfinished row opens the reminder setting screen. Each request reads the current
 * authToken at the moment it is sent, and every subscription goes into a composite that is created
 * lazily.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.be.nezha.ReminderProto;
import com.torsazo.tickids.ui.reminder.TickidsReminerSettingActivity;

import java.util.Calendar;
import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder> {

    public ReminderAdapter(Context context, List<ReminderProto.Reminder> reminders) {
        this.context = context;
        this.reminders= reminders;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Replaces the list reference and redraws every row; the adapter keeps the caller's list, so
     * later changes to that list show only after a notify.
     */
    public void updateReminders(List<ReminderProto.Reminder> reminders) {
        this.reminders = reminders;
        notifyDataSetChanged();
    }

    public Context context;
    public List<ReminderProto.Reminder> reminders;
    public String authToken;
    public Listener listener;
    /**
     * Created on the first update request; it then holds every subscription made since.
     */
    public CompositeSubscription2 disposables;

    public static class ReminderViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView noteView;
        public AppCompatTextView timeView;
        public CheckBox checkBox;
        public ImageView dividerView;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            noteView = itemView.findViewById(ResourceIds5.noteText);
            timeView = itemView.findViewById(ResourceIds5.timeText);
            checkBox = itemView.findViewById(ResourceIds5.checkBox);
            dividerView = itemView.findViewById(ResourceIds5.divider);
        }
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onBindViewHolder(ReminderViewHolder holder, int position) {
        final ReminderProto.Reminder reminder = reminders.get(position);
        long remindTime = reminder.getRemindTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(remindTime);
        // Calendar months are zero-based, so one is added; fields are read in the device's default
        // time zone.
        int month = calendar.get(2) + 1;
        int date = calendar.get(5);
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        String repeat = "永不";
        // Repeat units 1 to 4 pick the daily, weekly, monthly and yearly labels; any other unit
        // keeps the default label.
        switch (reminder.getRepeatUnit()) {
          case 1:
            repeat = "每天";
            break;
          case 2:
            repeat = "每周";
            break;
          case 3:
            repeat = "每月";
            break;
          case 4:
            repeat = "每年";
        }


        holder.noteView.setText(reminder.getNote());
        // Appends month, day, the date-time separator, hour and minute, each padded by
        // formatTwoDigits and followed by its suffix string, then the repeat label.
        StringBuilder builder = new StringBuilder();
        builder.append(formatTwoDigits(month));
        builder.append(context.getString(StringIds2.monthSuffix));
        builder.append(formatTwoDigits(date));
        builder.append(context.getString(StringIds2.daySuffix));
        builder.append(context.getString(StringIds2.dateTimeSeparator));
        builder.append(formatTwoDigits(hour));
        builder.append(context.getString(StringIds2.hourSuffix));
        builder.append(formatTwoDigits(minute));
        builder.append(context.getString(StringIds2.minuteSuffix));
        builder.append(repeat);
        holder.timeView.setText(builder.toString());
        // Enlarges the checkbox hit area by 20 pixels on each side once the posted task runs.
        expandTouchAreaLater(holder.checkBox, 20);
        // Captured for the row click handler, so a row bound as finished ignores taps until it is
        // bound again.
        final boolean isFinished = reminder.getChecked();

        if (isFinished) {
            holder.dividerView.setVisibility(View.GONE);
            holder.checkBox.setChecked(true);
            holder.noteView.setTextColor(ColorUtils.getColor(context, ColorIds.secondaryText));
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(false);
            holder.noteView.setTextColor(ColorUtils.getColor(context, ColorIds.primaryText));
        }

        // Expiry is judged at bind time only; a row does not switch to the expired color until it
        // is rebound.
        boolean isExpired = reminder.getRemindTime() < System.currentTimeMillis();
        if (isExpired) {
            holder.timeView.setTextColor(ColorUtils.getColor(context, ColorIds.expiredText));
        } else {
            holder.timeView.setTextColor(ColorUtils.getColor(context, ColorIds.secondaryText));
        }

        // Every bind installs fresh listeners, so a recycled holder never reports the reminder it
        // showed before.
        holder.checkBox.setOnClickListener(view -> onCheckClick(reminder, holder, view));
        holder.itemView.setOnClickListener(view -> onItemClick(isFinished, reminder, view));
    }

    @Override
    public ReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReminderViewHolder(LayoutInflater.from(context).inflate(LayoutIds3.reminderItem, parent, false));
    }

    private void onCheckClick(ReminderProto.Reminder reminder, ReminderViewHolder holder, View view) {
        handleCheckChanged((CheckBox) view, reminder, holder);
    }

    private void onItemClick(boolean isFinished, ReminderProto.Reminder reminder, View view) {
        // The context must be an Activity; the result comes back with request code 1, and the
        // reminder is passed as its serialized bytes.
        if (!isFinished) {
            ((Activity) context).startActivityForResult(TickidsReminerSettingActivity.createIntent(this.context, reminder.toByteArray()), 1);
        }

    }


    /**
     * Shows a confirmation toast, then tells the listener, if one is set, that the update has
     * ended.
     */
    public final void notifyUpdated() {
        ToastUtils.show(AppContext.getContext(), context.getString(StringIds2.reminderUpdated));
        if (listener != null) {
            listener.onUpdateFinished();
        }
    }

    private void onReminderResponse(ReminderProto.ReminderResp response) {
        notifyUpdated();
    }

    /**
     * The listener hears onUpdateFinished on failure as well as on success, but no toast is shown.
     */
    private void onReminderError(Throwable throwable) {
        if (listener != null) {
            listener.onUpdateFinished();
        }
        Logger2.log("NewReminderAdapter", throwable.getMessage());
    }

    public interface Listener {
        void onUpdateFinished();
    }

    @SuppressLint({"CheckResult"})
    public final void handleCheckChanged(CheckBox checkbox, ReminderProto.Reminder reminder, ReminderViewHolder holder) {
        // Only checking a box sends an update; unchecking it does nothing here.
        if (checkbox.isChecked()) {
            checkbox.setChecked(true);
            holder.noteView.setTextColor(ColorUtils.getColor(context, ColorIds.secondaryText));
            requestReminderUpdate(reminder);
        }
    }


    public final void requestReminderUpdate(ReminderProto.Reminder reminder) {
        // The request runs on the io scheduler, and its result is delivered on the scheduler from
        // SchedulerHolder.
        rx.Subscription observe = ReminderApi.getInstance().updateReminder(reminder.getId(), authToken)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::onReminderResponse, this::onReminderError);
        if (this.disposables == null) {
            this.disposables = new CompositeSubscription2();
        }
        this.disposables.add(observe);
    }

    public final String formatTwoDigits(int value) {
        // Values below 10 get the zeroPrefix string in front: 7 becomes that prefix followed by
        // "7", while 12 stays "12".
        if (value < 10) {
            return context.getString(StringIds2.zeroPrefix) + value;
        } else {
            return String.valueOf(value);
        }
    }

    public static void expandTouchArea(final View view, final int size, View parentView) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        // Grows the hit rectangle by size on every side: with size 20, a rect of (10, 10, 50, 50)
        // becomes (-10, -10, 70, 70). A parent holds one touch delegate, so this replaces any
        // earlier delegate on that parent.
        rect.top -= size;
        rect.bottom += size;
        rect.left -= size;
        rect.right += size;
        parentView.setTouchDelegate(new TouchDelegate(rect, view));
    }

    public final void expandTouchAreaLater(View view,final int size) {
        // The view must already have a parent; posting defers the hit-rect read to a later turn of
        // the UI thread, after binding has returned.
        final View parent = (View) view.getParent();
        parent.post(() -> ReminderAdapter.expandTouchArea(view, size, parent));
    }

}
