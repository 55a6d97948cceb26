package app.core;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One step of a settings sync: reads the band's stored settings and writes one of them to the
 * band, and the sync executor waits (at most 10 s) until the band answered before the next step.
 */
public abstract class BleTask implements Runnable {
    public final BleState bleState;
    public final SyncOptions options;
    public final String tag;

    public BleTask(BleState bleState, SyncOptions options, String tag) {
        this.bleState = bleState;
        this.options = options;
        this.tag = tag;
    }

    public String getMacAddress() {
        return SyncKeyFactory.addressOf(tag);
    }

    public abstract void execute(DeviceInfoResult deviceInfo, CountDownLatch aLatch);

    @Override
    public void run() {
        CountDownLatch latch = new CountDownLatch(1);
        execute(options.getDeviceInfo(getMacAddress()), latch);
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Writes one stored setting to the band and releases the latch on its answer; a setting never
     * stored is skipped.
     */
    public void send(String command, Object value, CountDownLatch latch) {
        if (value == null) {
            latch.countDown();
            return;
        }
        bleState.write(getMacAddress(), command, value, release(latch, command));
    }

    /** A callback that releases the latch whatever the band answered. */
    public OperationCallback release(final CountDownLatch latch, final String name) {
        return new OperationCallback() {
            @Override
            public void onSuccess(String value) {
                Logger2.log("BleTask", "Sync %s done", name);
                latch.countDown();
            }

            @Override
            public void onFailure(int code) {
                Logger2.log("BleTask", "Sync %s failed %s", name, code);
                latch.countDown();
            }
        };
    }
}
