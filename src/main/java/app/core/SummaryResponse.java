package app.core;

/**
 * The fitness cloud's totals of a kid's uploaded data.
 */
public class SummaryResponse {
    public int errCode;
    public String errMsg;
    public int steps;
    public float distance;
    public float calorie;
}
