package app.core;

import android.text.format.DateFormat;
import com.calrovia.ble.bean.constant.HourSystem;

import java.util.concurrent.CountDownLatch;

/**
 * Settings sync step: The phone's 12/24-hour setting goes to the band's clock.
 */
public class TimeFormatSyncTask extends BleTask {

    public TimeFormatSyncTask(BleState bleState, SyncOptions options, String tag) {
        super(bleState, options, tag);
    }

    @Override
    public void execute(DeviceInfoResult deviceInfo, CountDownLatch aLatch) {
        send("hour_system", DateFormat.is24HourFormat(AppContext.get()) ? HourSystem.HOUR_24 : HourSystem.HOUR_12, aLatch);
    }
}
