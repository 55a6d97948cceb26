/*
 * Shows a workout's status as a single centred line of text. onStatusChanged picks a string for
 * each of the four named presenter statuses and clears the text for any other value. The presenter
 * field is only stored here.
 */
package com.torsazo.assistant.mcu.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.companion.ai.R;

import app.core.WorkShotPresenter;
import app.core.WorkShotView;

/**
 * The workout screen's title: the workout's state.
 */
public class SportControlTitleView extends LinearLayout implements WorkShotView {
    public final TextView statusText;
    public WorkShotPresenter presenter;

    public SportControlTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centres the one status TextView inside the layout.
        setGravity(Gravity.CENTER);
        statusText = new TextView(context);
        addView(statusText);
    }

    public void setWorkShortPresenter(WorkShotPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The title depends on status alone, so mode and route updates are ignored.
     */
    @Override
    public void onModeChanged(int mode) {
    }

    @Override
    public void onStatusChanged(int status) {
        // One string per named status; a value outside these four falls to default and leaves the
        // title empty rather than showing an earlier status.
        switch (status) {
            case WorkShotPresenter.STATUS_READY:
                statusText.setText(R.string.assist_sport_ready);
                break;
            case WorkShotPresenter.STATUS_RUNNING:
                statusText.setText(R.string.assist_sport_running);
                break;
            case WorkShotPresenter.STATUS_PAUSED:
                statusText.setText(R.string.assist_sport_paused);
                break;
            case WorkShotPresenter.STATUS_FINISHED:
                statusText.setText(R.string.assist_sport_finished);
                break;
            default:
                statusText.setText(null);
                break;
        }
    }

    @Override
    public void onRouteUpdate(float speed, double distance) {
    }
}
