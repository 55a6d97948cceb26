/*
 * Stand-in for Google Play services' phenotype flag value (11.x internal class zzi; the phenotype
 * service can't be had here). A plain holder of one flag: its name and a long, boolean, double,
 * string or bytes value, with the value type and flag type.
 */
package com.google.android.gms.phenotype;

public class zzi {
    public final String name;
    public final long longValue;
    public final boolean booleanValue;
    public final double doubleValue;
    public final String stringValue;
    public final byte[] bytesValue;
    public final int valueType;
    public final int flagType;

    public zzi(String name, long longValue, boolean booleanValue, double doubleValue,
            String stringValue, byte[] bytesValue, int valueType, int flagType) {
        this.name = name;
        this.longValue = longValue;
        this.booleanValue = booleanValue;
        this.doubleValue = doubleValue;
        this.stringValue = stringValue;
        this.bytesValue = bytesValue;
        this.valueType = valueType;
        this.flagType = flagType;
    }
}
