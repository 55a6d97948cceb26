/*
 * Shows one day of health rows in a RecyclerView with eight fixed positions, one per constant. The
 * screen pushes values in through the setters, each of which redraws only its own row. Goal
 * amounts come through updateProgress, and flags choose whether a row reads as progress against
 * its goal. Each row is a plain TextView whose text rowText builds from the current fields. A null
 * value gives an empty row.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The rows of one day of the lite watch's health centre: steps and exercise minutes, each against
 * its goal once the watch has set that goal, the active-hours goal when set, then heart rate,
 * calories, sleep, weight and distance. Rows stay empty until their value arrives.
 */
public class GoalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row positions and the ROWS count must stay in step, because rowText switches on position.
     * Its default case serves DISTANCE.
     */
    public static final int STEPS = 0;
    public static final int EXERCISE = 1;
    public static final int ACTIVE = 2;
    public static final int HEART_RATE = 3;
    public static final int CALORIES = 4;
    public static final int SLEEP = 5;
    public static final int WEIGHT = 6;
    public static final int DISTANCE = 7;
    private static final int ROWS = 8;

    /** The day's start in epoch seconds. */
    public final int daySeconds;
    public Integer steps;
    public Integer exercise;
    public Integer heartRate;
    public Integer calories;
    public Integer sleepMinutes;
    public Float weight;
    public Integer distance;
    public int stepGoal;
    public int exerciseGoal;
    public int activeGoal;
    public boolean stepGoalEnabled;
    public boolean exerciseGoalEnabled;
    public boolean activeGoalEnabled;

    public GoalAdapter(int daySeconds) {
        this.daySeconds = daySeconds;
    }

    /** Clears the day's values before a new day is bound; the goals stay. */
    public void reset() {
        steps = null;
        exercise = null;
        heartRate = null;
        calories = null;
        sleepMinutes = null;
        weight = null;
        distance = null;
        notifyDataSetChanged();
    }

    public void updateProgress(int stepGoal, int exerciseGoal, int activeGoal) {
        this.stepGoal = stepGoal;
        this.exerciseGoal = exerciseGoal;
        this.activeGoal = activeGoal;
        // Any of the goal rows may show these amounts, so every row is redrawn.
        notifyDataSetChanged();
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
        notifyItemChanged(STEPS);
    }

    /** The day's exercise minutes, shown against the exercise goal. */
    public void setActiveMinutes(Integer minutes) {
        this.exercise = minutes;
        notifyItemChanged(EXERCISE);
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
        notifyItemChanged(HEART_RATE);
    }

    public void setCalories(Integer calories) {
        this.calories = calories;
        notifyItemChanged(CALORIES);
    }

    public void setSleep(Integer minutes) {
        this.sleepMinutes = minutes;
        notifyItemChanged(SLEEP);
    }

    public void setWeight(Float weight) {
        this.weight = weight;
        notifyItemChanged(WEIGHT);
    }

    public void setDistance(Integer meters) {
        this.distance = meters;
        notifyItemChanged(DISTANCE);
    }

    public void setStepGoalEnabled(boolean enabled) {
        // The flag changes which format the steps row uses, so that row alone is refreshed.
        stepGoalEnabled = enabled;
        notifyItemChanged(STEPS);
    }

    public void setExerciseGoalEnabled(boolean enabled) {
        exerciseGoalEnabled = enabled;
        notifyItemChanged(EXERCISE);
    }

    public void setActiveGoalEnabled(boolean enabled) {
        activeGoalEnabled = enabled;
        notifyItemChanged(ACTIVE);
    }

    @Override
    public int getItemCount() {
        return ROWS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(rowText(holder.itemView.getContext(), position));
    }

    /** The text of a row; empty while its value has not arrived. */
    public String rowText(Context context, int position) {
        switch (position) {
            case STEPS:
                // With no steps yet, the row is empty. With the goal on, it shows steps against
                // stepGoal. Otherwise it shows the count alone.
                return steps == null ? "" : stepGoalEnabled
                        ? context.getString(R.string.health_goal_steps_of, steps, stepGoal)
                        : context.getString(R.string.health_goal_steps, steps);
            case EXERCISE:
                return exercise == null ? "" : exerciseGoalEnabled
                        ? context.getString(R.string.health_goal_exercise_of, exercise, exerciseGoal)
                        : context.getString(R.string.health_goal_exercise, exercise);
            case ACTIVE:
                // This row has no measured value of its own. It shows only the goal amount, and
                // only while the goal is enabled.
                return activeGoalEnabled ? context.getString(R.string.health_goal_active, activeGoal) : "";
            case HEART_RATE:
                // Zero or below counts as no reading, so the row stays empty.
                return heartRate == null || heartRate <= 0 ? "" : context.getString(R.string.health_goal_heart_rate, heartRate);
            case CALORIES:
                return calories == null ? "" : context.getString(R.string.health_goal_calories, calories);
            case SLEEP:
                // Minutes are split into hours and remainder. For example, 450 gives 7 and 30.
                return sleepMinutes == null || sleepMinutes <= 0 ? ""
                        : context.getString(R.string.health_goal_sleep, sleepMinutes / 60, sleepMinutes % 60);
            case WEIGHT:
                return weight == null || weight <= 0 ? "" : context.getString(R.string.health_goal_weight, weight);
            default:
                // Metres are divided by 1000f to give kilometres as a decimal. For example, 2350
                // becomes 2.35.
                return distance == null ? "" : context.getString(R.string.health_goal_distance, distance / 1000f);
        }
    }
}
