/*
 * Workout controls that drive a WorkShotPresenter and redraw from its status. The two button
 * clicks call presenter.setStatus, and onStatusChanged sets each button's text and visibility from
 * a status. setWorkShortPresenter must be called before either button is tapped, since both clicks
 * read the presenter field.
 */
package com.torsazo.assistant.mcu.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torsazo.companion.ai.R;

import app.core.WorkShotPresenter;
import app.core.WorkShotView;

/**
 * The workout's controls: start, pause and continue on one button, and finish.
 */
public class SportControlMainView extends LinearLayout implements WorkShotView {
    public final Button mainButton;
    public final Button finishButton;
    public WorkShotPresenter presenter;

    public SportControlMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainButton = new Button(context);
        finishButton = new Button(context);
        finishButton.setText(R.string.assist_sport_finish);
        addView(mainButton);
        addView(finishButton);
        // A running workout pauses; any other status (ready, paused, or one this code does not
        // name) goes to running.
        mainButton.setOnClickListener(v -> {
            int status = presenter.getStatus();
            presenter.setStatus(status == WorkShotPresenter.STATUS_RUNNING
                    ? WorkShotPresenter.STATUS_PAUSED : WorkShotPresenter.STATUS_RUNNING);
        });
        finishButton.setOnClickListener(v -> presenter.setStatus(WorkShotPresenter.STATUS_FINISHED));
    }

    public void setWorkShortPresenter(WorkShotPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Neither mode nor route changes these controls.
     */
    @Override
    public void onModeChanged(int mode) {
    }

    @Override
    public void onStatusChanged(int status) {
        // Ready shows Start and hides Finish; running shows Pause and Finish; paused shows
        // Continue and Finish; finished hides both buttons.
        boolean started = status == WorkShotPresenter.STATUS_RUNNING || status == WorkShotPresenter.STATUS_PAUSED;
        mainButton.setVisibility(status == WorkShotPresenter.STATUS_FINISHED ? View.GONE : View.VISIBLE);
        mainButton.setText(status == WorkShotPresenter.STATUS_RUNNING ? R.string.assist_sport_pause
                : status == WorkShotPresenter.STATUS_PAUSED ? R.string.assist_sport_continue
                : R.string.assist_sport_start);
        finishButton.setVisibility(started ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRouteUpdate(float speed, double distance) {
    }
}
