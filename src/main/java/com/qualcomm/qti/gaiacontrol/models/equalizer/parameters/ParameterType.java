package com.qualcomm.qti.gaiacontrol.models.equalizer.parameters;

/***************************************************************************************************
 * List the type of parameters available for a band.
 **************************************************************************************************/
public enum ParameterType {
    /** The filter type parameter. */
    FILTER,
    /** The frequency parameter. */
    FREQUENCY,
    /** The gain parameter. */
    GAIN,
    /** The quality parameter. */
    QUALITY,
    ;

    /**
     * Cached once, because values() returns a new array on every call.
     */
    private static final ParameterType[] values = values();

    public static int getSize(){ return values.length; }

    /**
     * Returns null for an ordinal outside 0..getSize()-1 instead of throwing.
     */
    public static ParameterType valueOf(int ordinal){
        return ordinal >= 0 && ordinal < getSize() ? values[ordinal] : null;
    }

}
