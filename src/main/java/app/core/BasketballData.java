package app.core;

/** A basketball session a pedometer recorded (SportDataParser reads it). */
public class BasketballData extends PedometerSportData {
}
