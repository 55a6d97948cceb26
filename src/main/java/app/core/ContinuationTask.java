/*
 * Completion listener that, when a task completes, runs the stored continuation on the given
 * executor through a ContinuationRunnable. The continuation's result goes to taskSource.
 */
package app.core;

import java.util.concurrent.Executor;

/**
 * @Description 继续任务
 */

public final class ContinuationTask<TResult, TContinuationResult> implements
    CompletionListener<TResult> {
  public final Executor executor;
  public final TaskContinuation<TResult, TContinuationResult> continuation;
  public final TaskSource<TContinuationResult> taskSource;

  public ContinuationTask(Executor executor,
      TaskContinuation<TResult, TContinuationResult> continuation,
      TaskSource<TContinuationResult> taskSource) {
    this.executor = executor;
    this.continuation = continuation;
    this.taskSource = taskSource;
  }

  public static TaskContinuation getContinuation(ContinuationTask task) {
    return task.continuation;
  }

  public static TaskSource getTaskSource(ContinuationTask task) {
    return task.taskSource;
  }

  @Override
  public final void onComplete(CompletedTask<TResult> event) {
    // Completion only schedules work. The continuation runs on whatever thread the executor
    // chooses, which may be the calling thread if the executor runs tasks inline.
    executor.execute(new ContinuationRunnable(this, event));
  }

}
