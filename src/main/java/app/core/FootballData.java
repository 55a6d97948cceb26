package app.core;

/** A football session a pedometer recorded (SportDataParser reads it). */
public class FootballData extends PedometerSportData {
}
