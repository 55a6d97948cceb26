package app.core;

/** A table tennis session a pedometer recorded (SportDataParser reads it). */
public class PingPongData extends PedometerSportData {
}
