package com.torsazo.health.common.data.pojo;

/**
 * Kinds of recorded sessions. typeCode is the stored number.
 */
public enum ActivityType {
    Unknown(0),
    // Sleep detected by the watch without the user starting it.
    AutoSleep(1);

    public final int typeCode;

    ActivityType(int typeCode) {
        this.typeCode = typeCode;
    }

    public static ActivityType from(int typeCode) {
        for (ActivityType type : values()) {
            if (type.typeCode == typeCode) {
                return type;
            }
        }
        return Unknown;
    }
}
