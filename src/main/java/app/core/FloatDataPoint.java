/*
 * Float-valued SportData with extra threshold, grid and weight fields.
 */
package app.core;

public class FloatDataPoint extends SportData<Float> {
    public float threshold;
    public int columns;
    public int rows;
    public float weight;

    /**
     * Only subclasses and code in the same package can create instances.
     */
    protected FloatDataPoint() {
        super(null, 0L, null);
    }
}
