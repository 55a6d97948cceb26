/*
 * Keeps its own list of alarms and, for edit mode, a list of picked alarms. setAlarms and leaving
 * edit mode clear the picks, and getSelectedAlarms hands out a copy. Each bind formats the time
 * and repeat days, then shows either the checkbox in edit mode or the enable switch. The switch
 * calls toggleAlarm after setting the alarm's enable flag, and a row tap outside edit mode calls
 * editAlarm.
 */
package com.torsazo.ticwear.wristband.ui.settings.alarm;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AlarmDetailsViewModel;
import app.core.AlarmInfo;
import app.core.RepeatDays;
import app.core.RepeatFormatter;

/**
 * The band's alarms as a list: time, label and days, with a switch. A tap opens the alarm; in edit
 * mode a tap marks it for deleting instead.
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmHolder> {
    private final List<AlarmInfo> alarms = new ArrayList<>();
    /**
     * Picks are matched through contains and remove, so by AlarmInfo's equals.
     */
    private final List<AlarmInfo> selected = new ArrayList<>();
    private AlarmItemListener listener;
    private boolean editMode;

    public interface AlarmItemListener {
        void editAlarm(AlarmInfo alarm);

        void deleteAlarm(AlarmInfo alarm);

        void toggleAlarm(AlarmInfo alarm);
    }

    public void setListener(AlarmItemListener listener) {
        this.listener = listener;
    }

    public void setAlarms(List<AlarmInfo> list) {
        alarms.clear();
        // Entries are copied, so later changes to the caller's list don't reach the rows without a
        // notify.
        alarms.addAll(list);
        // Picks from the old list are dropped because they may not be in the new one.
        selected.clear();
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public List<AlarmInfo> getSelectedAlarms() {
        return new ArrayList<>(selected);
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public AlarmHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlarmHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.band_item_alarm, parent, false));
    }

    @Override
    public void onBindViewHolder(AlarmHolder holder, int position) {
        AlarmInfo alarm = alarms.get(position);
        View view = holder.itemView;
        // Hour and minute are turned into a time value only so that formatDateTime can render them
        // with FORMAT_SHOW_TIME.
        holder.time.setText(DateUtils.formatDateTime(view.getContext(),
                AlarmDetailsViewModel.toTimeMillis(alarm.hour, alarm.min), DateUtils.FORMAT_SHOW_TIME));
        String days = RepeatFormatter.format(view.getContext(), RepeatDays.fromMask(alarm.repeatDay));
        // Without reminder text only the days show; otherwise it is the text, two spaces, then the
        // days.
        holder.label.setText(TextUtils.isEmpty(alarm.reminderContent) ? days : alarm.reminderContent + "  " + days);
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(selected.contains(alarm));
        holder.enable.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // Cleared before setChecked; otherwise a recycled holder's old lambda would fire for its
        // previous alarm and report a toggle the user never made.
        holder.enable.setOnCheckedChangeListener(null);
        holder.enable.setChecked(alarm.enable);
        holder.enable.setOnCheckedChangeListener((button, checked) -> {
            // The AlarmInfo is changed in place before the callback, so the listener sees the new
            // state.
            alarm.enable = checked;
            if (listener != null) {
                listener.toggleAlarm(alarm);
            }
        });
        view.setOnClickListener(v -> {
            if (editMode) {
                // remove returns false when the alarm was not picked, so one tap toggles the pick.
                if (!selected.remove(alarm)) {
                    selected.add(alarm);
                }
                // The position is read at click time, and only this row is rebound to refresh its
                // checkbox.
                notifyItemChanged(holder.getAdapterPosition());
            } else if (listener != null) {
                listener.editAlarm(alarm);
            }
        });
    }

    public static class AlarmHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView label;
        final Switch enable;
        final CheckBox check;

        public AlarmHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.band_alarm_time);
            label = itemView.findViewById(R.id.band_alarm_label);
            enable = itemView.findViewById(R.id.band_alarm_switch);
            check = itemView.findViewById(R.id.band_alarm_check);
        }
    }
}
