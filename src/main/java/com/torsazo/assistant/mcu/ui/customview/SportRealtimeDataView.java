/*
 * Lists a workout's live figures in six stacked TextViews. updateData fills time, heart rate,
 * calories and steps from a SportControlBean, and onRouteUpdate fills distance and speed. Each
 * source writes only its own texts, so the two kinds of update can arrive in any order.
 */
package com.torsazo.assistant.mcu.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.mcu.bean.SportControlBean;
import com.torsazo.companion.ai.R;

import java.util.Locale;

import app.core.WorkShotView;

/**
 * The workout's live figures: time, heart rate, calories and steps from the watch, distance and
 * speed from the route the phone tracks.
 */
public class SportRealtimeDataView extends LinearLayout implements WorkShotView {
    public final TextView durationText;
    public final TextView heartRateText;
    public final TextView caloriesText;
    public final TextView stepsText;
    public final TextView distanceText;
    public final TextView speedText;

    public SportRealtimeDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The call order here sets the top-to-bottom order of the rows.
        durationText = add(context);
        heartRateText = add(context);
        caloriesText = add(context);
        stepsText = add(context);
        distanceText = add(context);
        speedText = add(context);
    }

    private TextView add(Context context) {
        TextView text = new TextView(context);
        addView(text);
        return text;
    }

    public void updateData(SportControlBean data) {
        // Seconds become hours, minutes and seconds; for example, 3725 gives 1, 62 % 60 = 2 and 5,
        // shown as 01:02:05. Hours do not wrap, so 360000 seconds shows as 100:00:00.
        durationText.setText(String.format(Locale.US, "%02d:%02d:%02d",
                data.duration / 3600, data.duration / 60 % 60, data.duration % 60));
        // Each figure is formatted into its string resource, which holds the label and the number
        // format.
        heartRateText.setText(getContext().getString(R.string.assist_sport_heart_rate, data.heartRate));
        caloriesText.setText(getContext().getString(R.string.assist_sport_calories, data.calories));
        stepsText.setText(getContext().getString(R.string.assist_sport_steps, data.steps));
    }

    @Override
    public void onModeChanged(int mode) {
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onRouteUpdate(float speed, double distance) {
        // Dividing by 1000 and multiplying by 3.6 turn metres into kilometres and metres per
        // second into km/h; for example, a speed of 2.5 gives 9.0.
        distanceText.setText(getContext().getString(R.string.assist_sport_distance, distance / 1000));
        speedText.setText(getContext().getString(R.string.assist_sport_speed, speed * 3.6f));
    }
}
