package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

/**
 * The sets card of a free workout.
 */
public class SplitItem extends SportData<Integer> {
    public SplitItem(long timestamp, int splits) {
        super(SportDataType.Split, timestamp, new Integer[]{splits}, 0);
    }
}
