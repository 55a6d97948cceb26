package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The band's alarms (at most five): listing, switching on or off, and deleting them. Each change
 * goes to the band first and is stored once the band took it.
 */
public class AlarmListViewModel extends BaseViewModel {
    public static final int MAX_ALARMS = 5;

    /** The stored alarms, again after each change. */
    public rx.Observable<List<AlarmInfo>> loadAlarms(String macAddress) {
        return deviceRepository.observeDevice(macAddress)
                .map(row -> row == null || row.reminders == null ? new ArrayList<AlarmInfo>() : row.reminders);
    }

    /** The lowest index no alarm holds yet. */
    public int getNextIndex(List<AlarmInfo> alarms) {
        for (int index = 0; index < MAX_ALARMS; index++) {
            boolean used = false;
            for (AlarmInfo alarm : alarms) {
                used |= alarm.index == index;
            }
            if (!used) {
                return index;
            }
        }
        return alarms.size();
    }

    /** Stores the alarm in place of the one with its index, or adds it. */
    public void updateAlarm(String macAddress, AlarmInfo alarm, SettingCallback callback) {
        sendSetting(macAddress, "alarm", alarm, row -> row.reminders = replace(row.reminders, alarm), callback);
    }

    /** Sends the alarm as it is now (switched on or off). */
    public void sendAlarm(String macAddress, AlarmInfo alarm, SettingCallback callback) {
        updateAlarm(macAddress, alarm, callback);
    }

    /** Deletes the alarms one after another, passing on each the band took. */
    public rx.Observable<AlarmInfo> deleteAlarms(String macAddress, List<AlarmInfo> alarms) {
        return rx.Observable.from(new ArrayList<>(alarms)).concatMap(alarm -> rx.Observable.<AlarmInfo>create(emitter ->
                sendSetting(macAddress, "alarm_delete", alarm.index, row -> row.reminders = remove(row.reminders, alarm.index),
                        new SettingCallback() {
                            @Override
                            public void onSuccess(String value) {
                                emitter.onNext(alarm);
                                emitter.onCompleted();
                            }

                            @Override
                            public void onFailure(int code) {
                                emitter.onError(new IllegalStateException("Band refused delete " + code));
                            }
                        }), rx.Emitter.BackpressureMode.BUFFER));
    }

    public static List<AlarmInfo> replace(List<AlarmInfo> alarms, AlarmInfo alarm) {
        List<AlarmInfo> result = remove(alarms, alarm.index);
        result.add(alarm);
        java.util.Collections.sort(result, (a, b) -> a.index - b.index);
        return result;
    }

    public static List<AlarmInfo> remove(List<AlarmInfo> alarms, int index) {
        List<AlarmInfo> result = new ArrayList<>();
        if (alarms != null) {
            for (AlarmInfo each : alarms) {
                if (each.index != index) {
                    result.add(each);
                }
            }
        }
        return result;
    }
}
