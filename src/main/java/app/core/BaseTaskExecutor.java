/*
 * Abstract dispatcher base that runs each submitted event asynchronously. submit wraps the event
 * together with this executor in a DispatchTask2 and hands it to a cached thread pool. Subclasses
 * supply priority, name and the canHandle filter, while onInit and submit are final.
 */
package app.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class BaseTaskExecutor extends Dispatcher2 {
  public static final String TAG = "fa8";

  public final int maxConcurrency;

  public final TaskListener listener;

  public final ThreadPoolExecutor executor;

  public BaseTaskExecutor(int maxConcurrency, TaskListener listener) {
    this.maxConcurrency = maxConcurrency;
    this.listener = listener;
    // newCachedThreadPool returns a ThreadPoolExecutor that creates threads on demand and reuses
    // idle ones; its size is not tied to maxConcurrency in this class.
    this.executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
  }

  public static int getMaxConcurrency(BaseTaskExecutor taskExecutor) {
    return taskExecutor.maxConcurrency;
  }

  public static TaskListener getListener(BaseTaskExecutor taskExecutor) {
    return taskExecutor.listener;
  }

  public static String getTag() {
    return TAG;
  }

  public abstract int getPriority();

  public abstract String getName();

  public abstract boolean canHandle(Event event);

  @Override
  public final void onInit() {
  }

  @Override
  public final boolean submit(Event event) {
    // Always reports acceptance without consulting canHandle; the returned Future is dropped, so
    // anything the task throws stays inside it.
    executor.submit(new DispatchTask2(this, event));
    return true;
  }
}
