package app.core;

/** A badminton session a pedometer recorded (SportDataParser reads it). */
public class BadmintonData extends PedometerSportData {
}
