/*
 * Runs one scheduled task, passing any thrown Exception to ErrorHandler instead of letting it
 * leave run; Errors still propagate.
 */
package app.core;

public final class TaskRunner implements Runnable {
  public final ScheduledTask task;

  public TaskRunner(ScheduledTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    try {
      ScheduledTask.runTask(this.task);
    } catch (Exception e) {
      ErrorHandler.onError(e);
    }

  }
}
