package app.core;

/** A gaming session a pedometer recorded (SportDataParser reads it). */
public class GamingData extends PedometerSportData {
}
