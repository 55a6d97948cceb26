/*
 * Holds the view ids of the band's serial-number entry and alarm layouts as static constants, so
 * code finds each view through one class; the private constructor means it is never instantiated.
 */
package app.core;

/**
 * View ids under the names the band's serial-number and alarm screens use.
 */
public final class Ids {
    public static final int action = R.id.action;
    public static final int alarmAdd = R.id.alarmAdd;
    public static final int alarmDelete = R.id.alarmDelete;
    public static final int alarmEmpty = R.id.alarmEmpty;
    public static final int alarmList = R.id.alarmList;
    public static final int alarmLoading = R.id.alarmLoading;
    public static final int alarmRepeatItem = R.id.alarmRepeatItem;
    public static final int alarmRepeatText = R.id.alarmRepeatText;
    public static final int alarmTagItem = R.id.alarmTagItem;
    public static final int alarmTagText = R.id.alarmTagText;
    public static final int alarmTimeItem = R.id.alarmTimeItem;
    public static final int alarmTimeLabel = R.id.alarmTimeLabel;
    public static final int alarmTimeValue = R.id.alarmTimeValue;
    public static final int snConfirm = R.id.snConfirm;
    public static final int snError = R.id.snError;
    public static final int snInput = R.id.snInput;

    /**
     * Private so the class serves only as a holder of static ids.
     */
    private Ids() {
    }
}
