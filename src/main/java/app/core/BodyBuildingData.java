package app.core;

/** A body-building session a pedometer recorded (SportDataParser reads it). */
public class BodyBuildingData extends PedometerSportData {
}
