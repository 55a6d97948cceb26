/*
 * Binds one sleep history row. The constructor looks up the date, score and duration text views
 * and installs a click listener. bind fills the views and stores the item, and a click then opens
 * the details screen for that item's sportId. The analytics event fires only if the holder was
 * created clickable.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.HistoryViewModel.SleepItem;

import com.torsazo.health.companion.HealthSleepDetailsActivity;
import com.torsazo.sleep.data.pojo.SleepRecord;

import java.util.Date;

public class SleepRecordViewHolder extends RecyclerView.ViewHolder {

    public SleepItem sleepRecord;
    public TextView dateText;
    public TextView scoreText;
    public TextView durationText;
    public boolean clickable;

    public SleepRecordViewHolder(View itemView, boolean clickable) {
        super(itemView);
        dateText = (TextView) itemView.findViewById(R.id.sleep_history_record_date_range);
        scoreText = (TextView) itemView.findViewById(R.id.sleep_history_record_score);
        durationText = (TextView) itemView.findViewById(R.id.sleep_history_record_sleep_duration);
        this.clickable = clickable;
        // The lambda captures the constructor argument, so later changes to the clickable field do
        // not affect click handling.
        itemView.setOnClickListener(view -> openDetails(clickable, view));
    }

    private void openDetails(boolean clickable, View view) {
        Context context = view.getContext();
        SleepItem _sleepRecord = sleepRecord;
        // A click before the first bind does nothing because no item has been stored yet.
        if (_sleepRecord == null) {
            return;
        }
        // The details screen opens whether or not clickable is set; clickable only decides whether
        // the click is tracked.
        Intent intent = new Intent(context, HealthSleepDetailsActivity.class);
        intent.putExtra("sportId", _sleepRecord.sleepRecord.sportId);
        context.startActivity(intent);
        if (clickable) {
            Analytics2.getInstance().newEvent("sleep")
                    .click()
                    .page("health_center")
                    .button("sleep_details")
                    .track();
        }
    }

    @SuppressLint("SetTextI18n")
    public void bind(SleepItem sleepItem) {
        Context context = itemView.getContext();
        // Duration uses the in-bed time and is converted from milliseconds to whole minutes.
        int totalSleepMinutes = TimeFormatUtils.minutesFromMillis(sleepItem.sleepRecord.getDuration(SleepRecord.TimeType.InBed));
        durationText.setText(DateFormat.format("HH:mm", new Date(sleepItem.sleepRecord.startTime)));
        dateText.setText(String.format("%1$s - %2$s",
                TimeFormatUtils.formatTimeMillis(context, sleepItem.sleepRecord.startTime),
                TimeFormatUtils.formatTimeMillis(context, sleepItem.sleepRecord.endTime)));
        // The colour is chosen from the same score that is shown, for example 85 displays as
        // "85%".
        scoreText.setTextColor(ScoreColors.colorFor(context, sleepItem.sleepRecord.score));
        scoreText.setText(sleepItem.sleepRecord.score + "%");
        durationText.setText(TimeFormatUtils.formatDuration(context, totalSleepMinutes));
        // Stored last, so a recycled holder's click always uses the item bound most recently.
        sleepRecord = sleepItem;
    }
}
