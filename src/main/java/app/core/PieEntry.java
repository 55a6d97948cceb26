package app.core;

/**
 * One slice of the kids pie chart: its value and its colour.
 */
public class PieEntry {
    public float value;
    public int color;

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
