package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * A workout record that holds values, shown with the given number of decimals.
 */
public class SportData<T> extends SportRecord {
    public final T[] values;
    public final int precision;

    /** Values shown with two decimals, as the records' short constructors do. */
    public SportData(SportDataType type, long timestamp, T[] values) {
        this(type, timestamp, values, 2);
    }

    public SportData(SportDataType type, long timestamp, T[] values, int precision) {
        super(type, timestamp);
        this.values = values;
        this.precision = precision;
    }
}
