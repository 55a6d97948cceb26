/*
 * Runs a task through a TaskController, calling beginTask, then runTask with the task, then
 * endTask, in that order on each run.
 */
package app.core;

public final class TaskRunnable implements Runnable {

	public TaskController controller;
	public Runnable task;

	public TaskRunnable(TaskScheduler scheduler, TaskController controller,
			Runnable task) {
		this.controller = controller;
		this.task = task;
	}

	public final void run() {
		this.controller.beginTask();
		this.controller.runTask(this.task);
		this.controller.endTask();
	}
}
