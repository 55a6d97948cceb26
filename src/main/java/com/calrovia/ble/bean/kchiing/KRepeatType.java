/*
 * Maps the three repeat kinds to fixed integer codes and back, so a stored or received code can be
 * turned into a constant.
 */
package com.calrovia.ble.bean.kchiing;

public enum KRepeatType {
    None(0),
    Numbers(1),
    Minutes(2);

    private int value;

    KRepeatType(int value) {
        this.value = value;
    }

    public int getRepeatType() {
        return value;
    }

    /**
     * Scans values() in order; an unknown code such as 5 matches nothing and falls back to None,
     * so callers never get null.
     */
    public static KRepeatType getRepeatType(int index) {
        KRepeatType[] list = KRepeatType.values();
        KRepeatType result = KRepeatType.None;
        for (KRepeatType type : list) {
            if (type.getRepeatType() == index) {
                result = type;
                break;
            }
        }
        return result;
    }

}
