package app.core;

import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.torsazo.fitness.core.data.pojo.SportDataType;
import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.ticwear.wristband.db.AppDataBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps what the band sends: the sleep state of each measurement goes into the sleep_raw table
 * (one sample per measurement time, in seconds); a run becomes a workout of the user's history
 * (the band's sport, from its first start to its last end); a workout's phone route is logged.
 */
public class DefaultDataHandler implements PacketListener {
    private static final String TAG = "DefaultDataHandler";

    @Override
    public void onPacketReceived(Object packet, PacketProfile profile) {
        if (PacketProfile.DAILY_MEASUREMENT_DATA == profile || PacketProfile.PER_HOUR_MEASUREMENT_DATA == profile) {
            List<SleepRaw> samples = new ArrayList<>();
            for (Object item : (List<?>) packet) {
                PedometerData data = (PedometerData) item;
                samples.add(new SleepRaw(data.getUtc(), data.getSleepStatus()));
            }
            AppDataBase.getInstance().getSleepRawDao().insertAll(samples);
        } else if (PacketProfile.SPORTS_STATUS_DATA == profile && packet instanceof RunningStatus) {
            RunningStatus run = (RunningStatus) packet;
            if (run.stateList.isEmpty()) {
                Logger2.log(TAG, "Run of %s without its times", run.broadcastId);
                return;
            }
            long start = run.stateList.get(0).startUtc * 1000L;
            SportRecord workout = new SportRecord(SportDataType.Duration, start);
            workout.sportId = run.broadcastId + "-" + run.stateList.get(0).startUtc;
            workout.sportType = SportType.BandRunning;
            workout.startTime = start;
            workout.endTime = run.stateList.get(run.stateList.size() - 1).endUtc * 1000L;
            workout.duration = run.runningTime * 1000L;
            workout.calories = run.calories;
            HealthRecordRepository.getInstance().onRecordsFetched(Collections.singletonList(workout));
        } else if (PacketProfile.UNKNOWN == profile && packet instanceof List) {
            Logger2.log(TAG, "Workout route of %s fixes", ((List<?>) packet).size());
        } else {
            Logger2.log(TAG, "Packet %s", profile);
        }
    }
}
