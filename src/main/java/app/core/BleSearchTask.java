package app.core;

import android.text.TextUtils;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.ManagerStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Blocking search that waits for one pedometer with a given MAC address.
 */
public class BleSearchTask extends DeviceSearchCallback implements MacDeviceSearcher {
    public String deviceMacAddress;
    public LsDeviceInfo foundDevice;
    public final List<CountDownLatch> waiters = new CopyOnWriteArrayList<>();

    @Override
    public LsDeviceInfo searchByMac(String mac) {
        // Ends a search that is already running and wakes its waiters. Those callers return
        // foundDevice only if it matches their own address, otherwise null.
        if (BleState.getInstance().getManagerStatus() == ManagerStatus.DEVICE_SEARCH) {
            releaseWaiters();
        }
        this.deviceMacAddress = mac;
        this.foundDevice = null;
        // blocks for up to 60 seconds until a matching device is reported
        CountDownLatch countDownLatch = new CountDownLatch(1);
        this.waiters.add(countDownLatch);
        registerListener();
        try {
            // A timeout stops the scan and returns null. An interruption is logged, stops the
            // scan and also returns the current foundDevice if it matches.
            countDownLatch.await(60L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger3.e("SearchByBleTask", "Thread error", e);
            Thread.currentThread().interrupt();
        } finally {
            if (countDownLatch.getCount() > 0 && this.waiters.remove(countDownLatch)) {
                BleState.getInstance().stopSearch();
            }
        }
        LsDeviceInfo device = this.foundDevice;
        return device != null && TextUtils.equals(mac, device.getMacAddress()) ? device : null;
    }

    @Override
    public void onDeviceFound(LsDeviceInfo lsDeviceInfo) {
        super.onDeviceFound(lsDeviceInfo);
        // Only matches once a MAC has been set. The comparison is an exact string match.
        if (!TextUtils.isEmpty(this.deviceMacAddress) && TextUtils.equals(this.deviceMacAddress, lsDeviceInfo.getMacAddress())) {
            this.foundDevice = lsDeviceInfo;
            releaseWaiters();
        }
    }

    public final List<DeviceType> getDeviceTypes() {
        List<DeviceType> deviceTypes = new ArrayList<>();
        deviceTypes.add(DeviceType.PEDOMETER);
        return deviceTypes;
    }

    public final void registerListener() {
        BleState.getInstance().startSearch(this, getDeviceTypes(), BroadcastType.ALL);
    }

    /**
     * Wakes every blocked caller, empties the list and stops the scan. It runs both on a match and
     * before a new search starts.
     */
    public final void releaseWaiters() {
        for (CountDownLatch latch : this.waiters) {
            latch.countDown();
        }
        this.waiters.clear();
        BleState.getInstance().stopSearch();
    }
}
