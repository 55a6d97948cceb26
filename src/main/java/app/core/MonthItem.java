package app.core;

/**
 * A month row of the track page's date list.
 */
public class MonthItem extends KidPointBean {
    public int year;
    public int month;
}
