package app.core;

/** A volleyball session a pedometer recorded (SportDataParser reads it). */
public class VolleyballData extends PedometerSportData {
}
