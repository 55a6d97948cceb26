package app.core;

import java.util.List;

/**
 * The fitness cloud's answer to one data query: the points of one source and type in the range.
 */
public class FitnessResult {
    public int errCode;
    public String errMsg;
    public List<Point> points;

    public static class Point {
        public long timestamp;
        public float value;
    }

    /**
     * A failed answer or one without points.
     */
    public static boolean isEmpty(FitnessResult result) {
        return result == null || result.errCode != 0 || result.points == null || result.points.isEmpty();
    }

    public float getValue() {
        float sum = 0;
        if (points != null) {
            for (Point point : points) {
                sum += point.value;
            }
        }
        return sum;
    }

    public int getSteps() {
        return Math.round(getValue());
    }

    public long getLatestTime() {
        long latest = 0;
        if (points != null) {
            for (Point point : points) {
                latest = Math.max(latest, point.timestamp);
            }
        }
        return latest;
    }
}
