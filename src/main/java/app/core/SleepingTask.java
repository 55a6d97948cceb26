package app.core;

import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;

/**
 * Task that hands its {@code bleState} to {@link UserDataHandler} and then waits two seconds.
 */
public class SleepingTask extends BleTask {

  public SleepingTask(BleState bleState, SyncOptions options, String tag) {
    super(bleState, options, tag);
  }

  /**
   * Calls {@link UserDataHandler#updateUnit}, sleeps two seconds,
   * then marks the task as complete.
   *
   * @param deviceInfo unused in this task; it is accepted for the shared task signature.
   * @param aLatch     latch released when this task has finished.
   */
  @Override
  public void execute(DeviceInfoResult deviceInfo, CountDownLatch aLatch) {
    UserDataHandler.updateUnit(AppContext.get(), bleState);
    // The latch is released only after the pause, so a waiting caller is held at least two
    // seconds.
    SystemClock.sleep(2000);
    aLatch.countDown();
  }
}
