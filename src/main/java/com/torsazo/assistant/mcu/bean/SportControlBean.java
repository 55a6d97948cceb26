package com.torsazo.assistant.mcu.bean;

/**
 * A lite watch's workout data as the watch sends it during a workout: its workout state (the
 * states of WorkShotPresenter), the time so far in seconds, heart rate, calories and steps.
 */
public class SportControlBean {
    public int status;
    public int duration;
    public int heartRate;
    public int calories;
    public int steps;
}
