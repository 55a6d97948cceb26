package app.core;

import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.torsazo.ticwear.wristband.db.AppDataBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what the band sends: the sleep state of each measurement goes into the sleep_raw table
 * (one sample per measurement time, in seconds); a workout's phone route is logged.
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
        } else if (PacketProfile.UNKNOWN == profile && packet instanceof List) {
            Logger2.log(TAG, "Workout route of %s fixes", ((List<?>) packet).size());
        } else {
            Logger2.log(TAG, "Packet %s", profile);
        }
    }
}
