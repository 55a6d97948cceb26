package app.core;

import com.calrovia.ble.bean.constant.LengthUnit;

import java.util.concurrent.CountDownLatch;

/**
 * Settings sync step: The phone's unit system (metric or imperial) goes to the band as its length unit.
 */
public class UnitSyncTask extends BleTask {

    public UnitSyncTask(BleState bleState, SyncOptions options, String tag) {
        super(bleState, options, tag);
    }

    @Override
    public void execute(DeviceInfoResult deviceInfo, CountDownLatch aLatch) {
        bleState.setLengthUnit(getMacAddress(), RegionUtils.isUnitMetric(AppContext.get()) ? LengthUnit.KILOMETER : LengthUnit.MILE, release(aLatch, "unit"));
    }
}
