package app.core;

/**
 * A batch of per-second calorie samples; read as CalorieData is.
 */
public class SecondCalorieData extends CalorieData {
}
