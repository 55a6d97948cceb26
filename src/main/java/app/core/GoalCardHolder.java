/*
 * Shows a day's health goals in a RecyclerView card. bind drops earlier subscriptions and resets
 * the adapter, then loads step, exercise and active goals on the work handler and posts them to
 * the main handler, while each metric and goal-switch stream pushes values straight into the
 * adapter. The day start, startMillis, comes from the superclass and drives the adapter and the
 * goal lookups.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.common.data.pojo.DataType;

public class GoalCardHolder extends DayTimeRangePresenter<HealthCenterViewModel> {
    
    public GoalAdapter adapter;
    
    public boolean isCelsius;
    
    public boolean isImperial;
    
    public View rootView;
    public final CompositeReleasable subscriptions = new CompositeReleasable();

    
    public GoalCardHolder(ViewGroup parent, int viewType) {
        super(viewType);
        Context context = parent.getContext();
        // The inflated root is cast to RecyclerView below, so the layout's root element must be
        // one.
        this.rootView = LayoutInflater.from(context).inflate(LayoutRes.GOAL_CARD, parent, false);
        // The day start is passed in whole seconds: 90000 ms becomes 90.
        this.adapter = new GoalAdapter((int) (this.startMillis / 1000));
        this.isCelsius = RegionUtils.isTempCelsius(context);
        this.isImperial = !RegionUtils.isUnitMetric(context);
        RecyclerView list = (RecyclerView) this.rootView;
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(this.adapter);
    }

    
    private void updateProgress(int steps, int exercise, int activeTimes) {
        this.adapter.updateProgress(steps, exercise, activeTimes);
    }

    
    private void postGoalsUpdate(HealthCenterViewModel goals) {
        // Defaults stay when startMillis is 0 or negative; otherwise each goal is read for the
        // range from 0 to one day (86,400,000 ms) past the day start and passed through
        // GoalUtils.orDefault with the same default.
        int steps = 10000;
        int exercise = 30;
        int activeTimes = 10;
        if (this.startMillis > 0) {
            steps = GoalUtils.orDefault(goals.getGoal(DataType.GoalTodayStep, 0, this.startMillis + 86400000), 10000);
            exercise = GoalUtils.orDefault(goals.getGoal(DataType.GoalTodayExercise, 0, this.startMillis + 86400000) / 60, 30);
            activeTimes = GoalUtils.orDefault(goals.getGoal(DataType.GoalTodayActive, 0, this.startMillis + 86400000), 10);
        }
        // Lambdas capture only effectively final locals, so the reassigned values are copied
        // first.
        int steps2 = steps;
        int exercise2 = exercise;
        int activeTimes2 = activeTimes;
        DataManager.getInstance().getMainHandler().post(() -> updateProgress(steps2, exercise2, activeTimes2));
    }

    
    /**
     * The emitted value is not read: any emission enables the step goal, and the exercise handler
     * behaves the same way.
     */
    private void onStepGoalChanged(Boolean dummy) {
        this.adapter.setStepGoalEnabled(true);
    }

    
    private void onExerciseGoalChanged(Boolean dummy) {
        this.adapter.setExerciseGoalEnabled(true);
    }

    
    private void onActiveGoalChanged(Boolean enabled) {
        this.adapter.setActiveGoalEnabled(enabled.booleanValue());
    }

    @Override // app.core.TimeRangePresenter
    public View createView() {
        return this.rootView;
    }

    @Override // app.core.TimeRangePresenter
    public void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    @Override // app.core.DayTimeRangePresenter, app.core.TimeRangePresenter
    public void bind(HealthCenterViewModel goals) {
        // Clearing first stops streams from an earlier bind feeding this adapter; with null goals
        // nothing is resubscribed, but super.bind still runs.
        this.subscriptions.clear();
        if (goals != null) {
            this.adapter.reset();
            
            // Goal lookups run on the work handler; postGoalsUpdate hands the results back to the
            // main handler.
            DataManager.getInstance().getWorkHandler().post(() -> postGoalsUpdate(goals));
            this.subscriptions.add(ObservableHelper.subscribe(goals.stepsStream(), this.adapter::setSteps));
            this.subscriptions.add(ObservableHelper.subscribe(goals.heartRateStream(), this.adapter::setHeartRate));
            this.subscriptions.add(ObservableHelper.subscribe(goals.caloriesStream(), this.adapter::setCalories));
            this.subscriptions.add(ObservableHelper.subscribe(goals.sleepStream(), this.adapter::setSleep));
            this.subscriptions.add(ObservableHelper.subscribe(goals.weightStream(), this.adapter::setWeight));
            this.subscriptions.add(ObservableHelper.subscribe(goals.distanceStream(), this.adapter::setDistance));
            this.subscriptions.add(ObservableHelper.subscribe(goals.activeMinutesStream(), this.adapter::setActiveMinutes));
            this.subscriptions.add(ObservableHelper.subscribe(goals.stepGoalStream(), b -> onStepGoalChanged(b)));
            this.subscriptions.add(ObservableHelper.subscribe(goals.exerciseGoalStream(), b -> onExerciseGoalChanged(b)));
            this.subscriptions.add(ObservableHelper.subscribe(goals.activeGoalStream(), b -> onActiveGoalChanged(b)));
        }
        super.bind(goals);
    }
}
